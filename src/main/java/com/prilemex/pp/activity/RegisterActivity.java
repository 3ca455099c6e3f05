/*
 * Registration screen that checks a phone number, requests an SMS code, then posts phone, code,
 * password and optional invitation code, and hands the phone back to the caller. getView inflates
 * the layout, finds the views and builds a loading dialog before any click can arrive. A Timer
 * counts down once a second and posts messages to a Handler that relabels the code button on the
 * thread that owns the views. The Timer is cancelled when the count reaches zero, when the code
 * request fails, after a successful registration, and in onDestroy.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestListener;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated root; initView finds every child through it, so it must be set before initView
     * runs.
     */
    private View view;
    private EditText et_phone, et_code, et_set_pwd, et_confirm_password;
    private Button btn_code, btn_register;
    //获取验证码参数
    private Map<String, String> mapCode = new HashMap<>();
    private EditText et_invitation_code;
    //注册参数
    private Map<String, String> mapREgister = new HashMap<>();
    /**
     * A new Timer is created per code request and this field keeps only the latest one.
     */
    private Timer timer;
    /**
     * Built once in getView and shown only while the registration request is pending.
     */
    private Dialog dialog;
    //头部
    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_register_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register, null);
        initView();
        initListener();
        // The dialog is only created here; isRegister shows it.
        dialog= DialogUtils.getInstance().showDialogLoad(this);
        return view;
    }

    /**
     * 初始化界面
     */
    void initView() {
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        et_set_pwd = (EditText) view.findViewById(R.id.et_set_pwd);
        et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        //邀请码
        et_invitation_code=(EditText)view.findViewById(R.id.et_invitation_code);
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code://获取验证码
                String mob = et_phone.getText().toString().trim();
                //手机号码不能为空
                if (TextUtils.isEmpty(mob)) {
                    ToastManager.showShort(this, "手机号不能为空");
                    return;
                }
                //判断手机格式是否正确
                if (!VerificationCodeCreate.getIntanst().checkMobli(mob)) {
                    ToastManager.showShort(this, "您输入手机号格式不正确");
                    return;
                }
                //验证码倒计时
                timer = new Timer();
                // Sends the current value and then decrements it: the first run sends 60, the 61st
                // sends 0, and the handler stops the timer at 0.
                TimerTask task = new TimerTask() {
                    int i = 60;

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = i--;
                        // Runs on the Timer's background thread, so the view update is passed to
                        // the handler.
                        handler.sendMessage(message);
                    }
                };
                // No initial delay, then one tick every 1000 ms.
                timer.schedule(task, 0, 1000);
                btn_code.setBackgroundResource(R.drawable.txt_send_code);
                // Blocks a second countdown and request until the count ends or the request fails.
                btn_code.setClickable(false);
                mapCode.put("mobile", et_phone.getText().toString().trim());
                mapCode.put("type", "register");
                mapCode.put("tag", "py");
                // Success needs no handling; the countdown started above keeps running.
                HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL, mapCode, "get_code", new RequestListener() {
                    @Override
                    public void requestSuccess(JSONObject obj, String message) {
                    }

                    @Override
                    public void requestError(String error) {
                        // Stops the countdown and re-enables the button with a resend label.
                        timer.cancel();
                        btn_code.setText("重新发送");
                        btn_code.setClickable(true);
                        btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                    }

                    //扩展错误信息
                    @Override
                    public void error(String error, String code) {
                        // Code "10000" leaves the countdown running; any other code shows the
                        // message and resets the button to its original label.
                        if (!code.equals("10000")) {
                            ToastManager.showShort(RegisterActivity.this, error);
                            timer.cancel();
                            btn_code.setText("获取验证码");
                            btn_code.setClickable(true);
                            btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                        }
                    }

                    @Override
                    public void successNullData(String msg) {
                        // Only shows the message; the countdown keeps going.
                        ToastManager.showShort(RegisterActivity.this,msg);
                    }
                });
                break;
            case R.id.btn_register://注册
                isRegister();
                break;
        }
    }

    /**
     * Checks run in a fixed order (phone empty, phone format, code empty, password empty, password
     * format, passwords match), and the first failure shows a toast and sends nothing.
     */
    public void isRegister() {
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_set_pwd.getText().toString().trim();
        String confirm_pwd = et_confirm_password.getText().toString().trim();
        //邀请码
        String author_code=et_invitation_code.getText().toString();

        if (!TextUtils.isEmpty(phone)) {
            if (!VerificationCodeCreate.getIntanst().checkMobli(phone)) {
                ToastManager.showShort(RegisterActivity.this, "您输入的手机号码有误");
            } else if (TextUtils.isEmpty(code)) {
                ToastManager.showShort(RegisterActivity.this, "验证码不能为空");
            } else if (TextUtils.isEmpty(pwd)) {
                ToastManager.showShort(RegisterActivity.this, "密码不能为空");
            } else if (!VerificationCodeCreate.getIntanst().checkPwd(pwd)) {
                ToastManager.showShort(RegisterActivity.this, "密码格式不正确");
            } else if (!pwd.equals(confirm_pwd)) {
                ToastManager.showShort(RegisterActivity.this, "密码不一致");
            } else {
                mapREgister.put("mobile", phone);
                mapREgister.put("code", code);
                mapREgister.put("password", pwd);
                //防止点击多次提交
                btn_register.setClickable(false);
                //填写邀请码
                if(!TextUtils.isEmpty(author_code)){
                    mapREgister.put("auth_code",author_code);
                } else {
                    mapREgister.remove("auth_code");
                }
                dialog.show();
                //注册
                HttpRequest.getInstance().postStringRequest_Py(this, RequestUrl.REGISTER_URL, mapREgister, "register", new RequstStringListener() {

                    @Override
                    public void requestSuccess(String str) {
                        // Returns result code 1 with the phone under "mob" so the opening screen
                        // can use it.
                        Intent   intent = new Intent();
                        intent.putExtra("mob", phone+"");
                        setResult(1, intent);
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("register","注册");
                        UMengDataStatistics.getIntanst().DataStatistics(RegisterActivity.this,"WDRegisterAction",map);
                        // finish only schedules the close, so the cleanup below still runs.
                        finish();
                        //销毁timer 对象
                        if (timer != null) {
                            timer.cancel();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void requestError(String error) {
                        btn_register.setClickable(true);
                        dialog.dismiss();
                        ToastManager.showShort(RegisterActivity.this, error);
                    }

                    @Override
                    public void error(String error, String code) {
                        btn_register.setClickable(true);
                        ToastManager.showShort(RegisterActivity.this, error);
                        dialog.dismiss();
                    }
                });
            }
        } else {
            ToastManager.showShort(RegisterActivity.this, "手机号不能为空");
        }
    }

    //修改timer显示时间
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Zero ends the countdown; without cancel the task would keep sending -1, -2 and so
            // on.
            if (msg.what == 0) {
                timer.cancel();
                btn_code.setText("重新发送");
                btn_code.setClickable(true);
                btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);

            } else {
                // Shows the remaining seconds, for example "59s".
                btn_code.setText(msg.what + "s");
            }
        }
    };

    //返回时
    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing for analytics; onPause ends it with the matching name.
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Drops queued countdown messages so handleMessage does not touch views after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
