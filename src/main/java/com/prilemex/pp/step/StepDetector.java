/*
 * Counts steps from accelerometer readings and keeps today's total in the "steps" preferences
 * through StepUtils, uploading it once it has grown enough. The constructor restores the count or
 * resets it by date, then starts a five-second timer. Each tick posts to the handler, which saves
 * the count under "step" and compares it with "step1", the count last loaded or uploaded.
 * onSensorChanged runs a peak-and-trough filter over the averaged axes and reports each step to
 * the listener. setStep lets the owning service overwrite the count.
 */
package com.prilemex.pp.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  描述:计步监听器类
 */

public class StepDetector implements SensorEventListener {

    private Context context;
    private final static String TAG = "StepDetector";

    /**
     * Minimum swing, in the scaled units of v, between a trough and the neighbouring peak before
     * the swing can count as a step.
     */
    private float mLimit = 10;
    /**
     * Only slot 0 of this and the other history arrays is read or written, because k is fixed at
     * 0.
     */
    private float mLastValues[] = new float[3 * 2];
    private float mScale[] = new float[2];
    private float mYOffset;

    private float mLastDirections[] = new float[3 * 2];
    /**
     * Row 0 holds the last minimum and row 1 the last maximum, indexed by extType.
     */
    private float mLastExtremes[][] = {new float[3 * 2], new float[3 * 2]};
    private float mLastDiff[] = new float[3 * 2];
    /**
     * The extType of the last counted step, or -1 after a rejected swing. It stops a peak and the
     * trough that follows it from both counting.
     */
    private int mLastMatch = -1;

    private int CURRENT_SETP = 0;            // 计步器当前总步数
    /**
     * Request parameters reused for every upload; the "step" and "day" keys are overwritten each
     * time.
     */
    private Map<String, String> map = new HashMap<>();
    private Timer timer;

    //构造函数
    public StepDetector(Context context) {
        this.context = context;

        //当本地没有保存数据时
        if (StepUtils.getIntanst().get(context, "step_date", "000").equals("000") || StepUtils.getIntanst().get(context, "step", "000").equals("000") || StepUtils.getIntanst().get(context, "step1", "000").equals("000")) {
            //那么我们将当前步数置为0
            StepUtils.getIntanst().set(context, "step1", "" + CURRENT_SETP);
            StepUtils.getIntanst().set(context, "step", "" + CURRENT_SETP);
            StepUtils.getIntanst().set(context, "step_date", getDate());

        } else {//当本地有数据时。计算上一时刻和本时刻的步数变化量
            String day = StepUtils.getIntanst().get(context, "step_date", "000").toString(); //获取上一时刻的时间
            // A stored date that differs from today starts a new day at zero.
            if (!day.equals(getDate())) {
                //如果不是本日期
                StepUtils.getIntanst().set(context, "step_date", getDate());
                StepUtils.getIntanst().set(context, "step", "0");                   // 将步数存储为0，开始新的一天记步
                StepUtils.getIntanst().set(context, "step1", "0");                 // 开始计步的时间为0
                CURRENT_SETP = 0;
            } else {
                //若是同一天，获取本地数据中的步数，方便接下来计算步数的变化量
                CURRENT_SETP = Integer.parseInt(StepUtils.getIntanst().get(context, "step", "0").toString());

                // "step1" is set to the restored count, so the upload threshold only counts steps
                // taken after this point.
                StepUtils.getIntanst().set(context, "step1", "" + CURRENT_SETP);
            }
        }

        //传感器数据初始化
        mYOffset = 480 * 0.5f;
        mScale[0] = -(480 * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        // Accelerometer events use index 1 (j is 1), so the factor is −240/60 = −4 and each axis
        // gives v = 240 − 4·a. At rest with (0, 0, 9.81), v is (240 + 240 + 200.76) / 3 ≈ 226.9.
        mScale[1] = -(480 * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));

        //开启计时器
        timer = new Timer();
        // timerTask and handler are field initializers, so they are already set when this runs.
        // The first tick fires at once and the rest follow every 5000 ms.
        timer.schedule(timerTask, 0, 5000);
    }

    //返回当前日期，格式为yyyy-MM-dd
    private String getDate() {
        // Local date as yyyy-MM-dd; the daily resets compare these strings for equality.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return sFormat.format(date);
    }


    /**
     * Writes the supplied count to both "step" and "step1", so the upload threshold restarts from
     * it. A stored date other than today then zeroes it; for example, setStep(300) on a new day
     * leaves the count at 0.
     */
    public void setStep(int step) {
        CURRENT_SETP = step;
        StepUtils.getIntanst().set(context, "step", CURRENT_SETP);
        StepUtils.getIntanst().set(context, "step1", "" + CURRENT_SETP);
        //如果本地保存了日期
        if (!StepUtils.getIntanst().get(context, "step_date", "000").equals("000")) {
            String day = StepUtils.getIntanst().get(context, "step_date", "000").toString(); //获取上一时刻的时间
            if (!day.equals(getDate())) {
                //如果不是本日期，将本日期设置为当前日期
                StepUtils.getIntanst().set(context, "step_date",  getDate());
                StepUtils.getIntanst().set(context, "step", "0");                 // 将步数存储为0
                StepUtils.getIntanst().set(context, "step1", "0");                 //存储最新的步数
                CURRENT_SETP = 0;
            }
        }
        //开启计时器
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, 5000);
        }
    }


    private StepListener stepListener;

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            //判断如果是方向传感器，那么不做处理
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {

            } else {
                //只处理加速度传感器的数据
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    float vSum = 0;
                    for (int i = 0; i < 3; i++) {
                        final float v = mYOffset + event.values[i] * mScale[j];
                        vSum += v;
                    }
                    int k = 0;
                    float v = vSum / 3;
                    // +1 if the average rose since the last event, −1 if it fell, and 0 if it is
                    // unchanged.
                    float direction = (v > mLastValues[k] ? 1 : (v < mLastValues[k] ? -1 : 0));
                    //如果当前值与前一刻的步数方向相反
                    if (direction == -mLastDirections[k]) {
                        //若向上运动，那么获取到的step方向应该小于0，即方向值为-1。同理，若向下移动则为1
                        int extType = (direction > 0 ? 0 : 1); // minumum or maximum
                        mLastExtremes[extType][k] = mLastValues[k];
                        //获得曲线的振幅
                        float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);
                        //当前振幅大于设定的振幅阈值（设定值为10）
                        if (diff > mLimit) {
                            //振幅的变化是否为最近的2/3
                            boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2 / 3);
                            //前一次的振幅是否为本次的1/3
                            boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3);
                            //本次运动的资格方向是否和上一次的方向不符
                            boolean isNotContra = (mLastMatch != 1 - extType);

                            //满足我们设置的数据值，那么这次运动将被记步
                            if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                                Log.i(TAG, "step");

                                CURRENT_SETP++;
                                // The listener must be set before readings arrive; StepService
                                // sets it before registering the sensor.
                                stepListener.onStep(CURRENT_SETP);
                                mLastMatch = extType;
                            } else {
                                // Resetting to -1 lets the next qualifying extreme of either kind
                                // count.
                                mLastMatch = -1;
                            }
                        }
                        // The amplitude is stored even when it is below mLimit, so it becomes the
                        // baseline for the next comparison.
                        mLastDiff[k] = diff;
                    }
                    mLastDirections[k] = direction;
                    mLastValues[k] = v;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The timer thread only posts a message; the saving and upload run on the thread whose
            // looper the handler bound when StepDetector was created.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Fills in a missing date so that getDo's day comparison has a stored value.
                if (StepUtils.getIntanst().get(context, "step_date", "000").equals("000")) {
                    StepUtils.getIntanst().set(context, "step_date", getDate());
                }
                StepUtils.getIntanst().set(context, "step", "" + CURRENT_SETP);
                int step = Integer.parseInt(StepUtils.getIntanst().get(context, "step1", "0").toString());
                //如果前后两次的数据差超过50，就上传一次
                if (CURRENT_SETP - step > 50) {
                    updateDo();
                }

            }
        }
    };

    private void updateDo() {
        // Uploads happen only while HttpRequest reports a login; otherwise "step1" stays behind
        // and every tick retries the check.
        if (HttpRequest.getInstance().isLogin(context)) {
            getDo();
        }
    }

    private void getDo() {
        String day = StepUtils.getIntanst().get(context, "step_date", "000").toString(); //获取上一次保存的时间的时间
        //判断是否是同一天
        if (day.equals(getDate())) {
            map.put("step", "" + CURRENT_SETP);
        } else {
            StepUtils.getIntanst().set(context, "step_date", getDate());
            StepUtils.getIntanst().set(context, "step", "0");
            StepUtils.getIntanst().set(context, "step1", "0");
            CURRENT_SETP = 0;
            map.put("step", "0");
        }

        map.put("day", getDate());
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, context, RequestUrl.UPDATE_STEP, map,
                "step", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // After a successful upload, "step1" becomes the current count, so the
                        // next upload needs more than another 50 steps.
                        StepUtils.getIntanst().set(context, "step1", CURRENT_SETP);
                    }

                    @Override
                    public void requestError(String e) {
                        // Upload failures only show a toast; "step1" is unchanged, so the next
                        // tick tries again.
                        ToastManager.showShort(context, e);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }

                    @Override
                    public void error(String error, String errorCode) {
                        ToastManager.showShort(context, error);
                    }
                });
    }

}
