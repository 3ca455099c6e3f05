/*
 * Lets a user who arrived from a third-party login attach a phone number to that account. getView
 * reads the avatar URL, nickname, bind id and login type from the launching intent, and starts
 * downloading the avatar into a Bitmap on a background thread. The code button validates the
 * number, starts a 61-second countdown and requests an SMS code. The bind button validates both
 * fields and uploads the number, code, nickname and avatar. Upload callbacks become Messages for
 * the Handler, which on success saves the returned tokens, notifies other screens and closes the
 * activity.
 */
package com.prilemex.pp.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestListener;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.UploadFile;
import com.prilemex.pp.model.LoginInfoBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.GsonUril;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is set in getView before initView looks up its child views.
     */
    private View view;
    private EditText et_code, et_phone;
    private Button btn_code, btn_bind;
    /**
     * Intent extras: imgUrl is the avatar source, nick is sent as username, and bind_id identifies
     * the account being bound.
     */
    private String imgUrl, nick, bind_id;
    /**
     * Login type from the intent; the success branch maps "weixin" and "qq" to an analytics label.
     */
    private String type;
    /**
     * Written by the download thread in saveImg and read by uploadImage as the "img" file.
     */
    private Bitmap bitmap;
    /**
     * Created anew on each valid code request and kept so the failure callbacks and onDestroy can
     * cancel it.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.bind_phone_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_bind_phone_number, null);
        // Views must be found before listeners are attached, so initView runs before initListener.
        initView();
        initListener();
        imgUrl = getIntent().getStringExtra("imgUrl");
        nick = getIntent().getStringExtra("nick");
        bind_id = getIntent().getStringExtra("bind_id");
        type = getIntent().getStringExtra("type");
        // The avatar download starts as soon as the view is built, before either button can be
        // pressed.
        saveImg(imgUrl);
        // Registered here and removed again by removeStack in onDestroy.
        setStack(this);
        return view;
    }

    private void initListener() {
        btn_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    private void initView() {
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btn_bind = (Button) view.findViewById(R.id.btn_bind);
        et_code = (EditText) view.findViewById(R.id.et_code);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn_bind:
                binPhone();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private Map<String, String> mapCode = new HashMap<>();

    /**
     * Checks emptiness first, then the format through checkMobli, before anything on screen
     * changes. The button is disabled and the countdown begins before the request is sent, so the
     * user can't send again while waiting. The failure paths below reverse this.
     */
    private void getCode() {
        if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            if (VerificationCodeCreate.getIntanst().checkMobli(et_phone.getText().toString().trim())) {
                btn_code.setBackgroundResource(R.drawable.txt_send_code);
                // 61000 ms with a 1000 ms tick: the first tick arrives with just under 61000 ms
                // left, so, for example, 60999 / 1000 shows "60s".
                countDownTimerUtils = new CountDownTimerUtils(61000, 1000);
                countDownTimerUtils.start();
                btn_code.setClickable(false);
                mapCode.put("mobile", et_phone.getText().toString().trim());
                mapCode.put("type", "normal");
                // The "get_code" tag lets onDestroy cancel this request if the screen closes
                // first.
                HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL, mapCode, "get_code", new RequestListener() {
                    @Override
                    public void requestSuccess(JSONObject json, String msg) {
                    }

                    @Override
                    public void requestError(String e) {
                        countDownTimerUtils.cancel();
                        btn_code.setText("重新发送");
                        btn_code.setClickable(true);
                        btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                        ToastManager.showShort(BindPhoneNumberActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        // Any code other than "10000" shows the code and message and unlocks the
                        // button at once; "10000" leaves the countdown running.
                        if (!code.equals("10000")) {
                            ToastManager.showShort(BindPhoneNumberActivity.this, code + error);
                            countDownTimerUtils.cancel();
                            btn_code.setText("重新发送");
                            btn_code.setClickable(true);
                            btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                        }
                    }

                    @Override
                    public void successNullData(String msg) {
                        ToastManager.showShort(BindPhoneNumberActivity.this, msg);
                    }
                });
            } else {
                ToastManager.showShort(BindPhoneNumberActivity.this, "手机号格式不对");
            }
        } else {
            ToastManager.showShort(BindPhoneNumberActivity.this, "手机号不能为空");
        }
    }

    //获取验证码的倒计时
    class CountDownTimerUtils extends CountDownTimer {
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "s"); //设置倒计时时间
        }

        @Override
        public void onFinish() {
            btn_code.setClickable(true); //重新获得点击
            btn_code.setText("重新发送");
        }
    }

    /**
     * 提交数据
     */
    private Map<String, String> mapBind = new HashMap<>();

    /**
     * Validation order is empty phone, then empty code, then phone format; the bind upload starts
     * only when all three pass.
     */
    private void binPhone() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastManager.showShort(BindPhoneNumberActivity.this, "手机号不能为空");
        } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastManager.showShort(BindPhoneNumberActivity.this, "验证码不能为空");
        } else if (!VerificationCodeCreate.getIntanst().checkMobli(et_phone.getText().toString().trim())) {
            ToastManager.showShort(BindPhoneNumberActivity.this, "手机号格式不对");
        } else {
            uploadImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadImage();
                } else {
                    ToastManager.showShort(this, "您已拒绝授权");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Message.what values shared by the upload callbacks and the Handler.
     */
    private int SERVIER_ERROR = 0, SUCCESS = 1, ERROR = 2;

    // 上传图片
    private void uploadImage() {
        String mob = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        mapBind.put("bind_id", bind_id);
        mapBind.put("mobile", mob);
        mapBind.put("code", code);
        mapBind.put("username", nick);
        if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {
            mapBind.put("cid", PushManager.getInstance().getClientid(this));
        }
        Map<String, Bitmap> fileMap = new HashMap<>();
        fileMap.put("img", bitmap);
        UploadFile.getInstance().uploadImage1(BindPhoneNumberActivity.this, HttpRequest.getInstance().getUrl(RequestUrl.BIND_PHONE, mapBind), fileMap, mapBind, new HttpRequest.uploadFileListener() {
            @Override
            public void success(String result) {
                Message msg = new Message();
                msg.what = SUCCESS;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void serverFail(String serverError) {
                Message msg = new Message();
                msg.what = SERVIER_ERROR;
                msg.obj = serverError;
                handler.sendMessage(msg);
            }

            @Override
            public void error(String error) {
                Message msg = new Message();
                msg.what = ERROR;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens the URL stream and decodes it into the bitmap field. Malformed URLs and I/O errors are
     * only printed, leaving bitmap as it was.
     */
    private void saveImg(final String img_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(img_url);
                    InputStream is = url.openStream();
                    bitmap = BitmapFactory.decodeStream(is);/*设置显示Bitmap*/
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // Analytics label chosen by login type; any other type sends an empty map.
                Map<String, String> map = new HashMap<String, String>();
                if (type.equals("weixin")) {
                    map.put("login", "微信登录并绑定手机号");
                } else if (type.equals("qq")) {
                    map.put("login", "QQ登录并绑定手机号");
                }
                UMengDataStatistics.getIntanst().DataStatistics(BindPhoneNumberActivity.this, "WDLoginAction", map);
                // Parses the upload result as LoginInfoBaen, then saves the id, the tokens, the
                // expiry and the current timestamp in shared preferences.
                LoginInfoBaen loginInfoBaen = GsonUril.getInstance().toBaen(msg.obj.toString(), LoginInfoBaen.class);
                SharedPreferencesUtil.getIntanst().set(BindPhoneNumberActivity.this, "id", loginInfoBaen.getId());
                SharedPreferencesUtil.getIntanst().set(BindPhoneNumberActivity.this, "access_token", loginInfoBaen.getAccess_token());
                SharedPreferencesUtil.getIntanst().set(BindPhoneNumberActivity.this, "refresh_token", loginInfoBaen.getRefresh_token());
                SharedPreferencesUtil.getIntanst().set(BindPhoneNumberActivity.this, "expires_in", loginInfoBaen.getExpires_in());
                SharedPreferencesUtil.getIntanst().set(BindPhoneNumberActivity.this, "time_stamp", HttpRequest.getInstance().getTimeStamp());
                // Notifies four other screens so they reload with the new login.
                ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_TA_SUN_ORDER);
                ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_NEW_SUN_ORDER);
                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_EXPRESS_DETAILS);
                finish();
            } else if (msg.what == SERVIER_ERROR) {
                ToastManager.showShort(BindPhoneNumberActivity.this, msg.obj.toString());
            } else {
                ToastManager.showShort(BindPhoneNumberActivity.this, msg.obj.toString());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindPhoneNumberActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindPhoneNumberActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the tag passed in getCode, so a pending code request is dropped.
        MyApplication.getInstance().getRequestQueue().cancelAll("get_code");
        removeStack(this);
        // Null until the first valid code request; cancelling stops onTick from writing to the
        // button after destroy.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
