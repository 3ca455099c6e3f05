/*
 * Foreground service that owns a StepDetector on the accelerometer and shows today's step count in
 * an ongoing notification. onCreate builds the detector, makes itself the detector's listener and
 * registers it at the fastest sensor rate, so each step rewrites the notification through onStep.
 * Each start command shows the stored count and broadcasts the stored "step" and "step_date" under
 * this class's name. It also registers a receiver once, for counts sent under RunWalkingActivity's
 * class name, which overwrite the detector's total. onDestroy starts the service again before
 * releasing its receiver and sensor.
 */
package com.prilemex.pp.step;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.RunWalkingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  描述:计步服务
 */

public class StepService extends Service implements StepListener {
    private PowerManager.WakeLock wakeLock;
    private NotificationCompat.Builder builder;
    private NotificationManager nm;
    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    private Sensor mSensor;
    private String TAG = getClass().getName();
    private Gson gson = new Gson();
    /**
     * onStartCommand runs on every startService call, so this flag keeps the same receiver from
     * being registered twice.
     */
    private boolean receiverRegistered = false;

    private String getNewDate() {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return sFormat.format(date);
    }

    public StepService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads the same "step" preference that StepDetector rewrites every five seconds.
        String step = StepUtils.getIntanst().get(this, "step", "0").toString();
        updateNotification("今日步数：" + step + " 步");
        // The action is this class's fully qualified name; "data" carries the count and "date"
        // carries the stored day.
        Intent stepIntent = new Intent(StepService.class.getName());
        stepIntent.putExtra("step", "step");
        stepIntent.putExtra("data",  getStep());
        stepIntent.putExtra("date", getDate());
        sendBroadcast(stepIntent);
        //动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter(RunWalkingActivity.class.getName());
        if (!receiverRegistered) {
            // From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter);
            }
            receiverRegistered = true;
        }
        return START_STICKY;
    }

    public String getStep() {
        String step = StepUtils.getIntanst().get(this, "step", "0").toString();
        return step;
    }

    public String getDate() {
        // Returns "0" when no date has been stored yet.
        String date = StepUtils.getIntanst().get(this, "step_date", "0").toString();
        return date;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(RunWalkingActivity.class.getName())) {
                // The "run_walk" extra must be present. Its values "run_walk" and "index_run_walk"
                // are handled the same way, and any other value is ignored.
                String exit = intent.getStringExtra("run_walk");
                if (exit.equals("run_walk"))
                {
                    String data = intent.getStringExtra("data");
                    updateNotification("今日步数：" + data + " 步");

                    if (mStepDetector != null) {
                        // "data" must be a decimal integer string for parseInt.
                        mStepDetector.setStep(Integer.parseInt(data));
                    }
                }
                else if(exit.equals("index_run_walk")){
                    String data = intent.getStringExtra("data");
                    updateNotification("今日步数：" + data + " 步");

                    if (mStepDetector != null) {
                        mStepDetector.setStep(Integer.parseInt(data));
                    }
                }
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        //初始化计步器
        mStepDetector = new StepDetector(this);
        //设置接口回调
        mStepDetector.setStepListener(this);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

        registerDetector();
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onDestroy() {
        //重新启动
        Intent intent = new Intent(this, StepService.class);
        // Asks for a fresh start of this service before tearing the current one down.
        startService(intent);

        if (wakeLock != null) {
            wakeLock.release();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
        // Stops accelerometer delivery to the detector.
        mSensorManager.unregisterListener(mStepDetector);
    }


    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();
    }

    private void registerDetector() {
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 获取加速度传感器
        // SENSOR_DELAY_FASTEST delivers readings as often as the sensor allows.
        mSensorManager.registerListener(mStepDetector, mSensor, SensorManager.SENSOR_DELAY_FASTEST);//注册监听器
    }


    private void updateNotification(String content) {
        // A new builder on every call gives a minimum-priority, ongoing notification with the
        // given text.
        builder = new NotificationCompat.Builder(this);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("泡优运动");
        builder.setContentTitle("泡优运动");
        //设置不可清除
        builder.setOngoing(true);
        builder.setContentText(content);
        Notification notification = builder.build();
        startForeground(0, notification);
        nm = (NotificationManager) getSystemService
                (android.content.Context.NOTIFICATION_SERVICE);
        // The notification is also posted under the id R.string.app_name, so each update replaces
        // the previous one.
        nm.notify(R.string.app_name, notification);
    }

    // 记步回调
    @Override
    public void onStep(int count) {
        // count is the detector's running total for today.
        updateNotification("今日步数：" + count + " 步");
    }

}
