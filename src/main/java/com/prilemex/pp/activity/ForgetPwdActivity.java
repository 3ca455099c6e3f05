/*
 * Password reset: the user requests an SMS code for a mobile number, then submits the number, the
 * code and a new password. Tapping btn_code validates the number, starts a 60-second countdown on
 * a Timer and requests the code. The timer thread hands each tick to the Handler, which updates
 * the button text and re-enables the button at zero. btn_register runs isForGet, which validates
 * all three fields and posts them; on success it returns the number to the caller as result code 1
 * with extra "mob". onDestroy stops the timer and clears the Handler's queue.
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
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private Button btn_code, btn_register;
    private EditText et_phone, et_code, et_new_pwd;

    private Dialog dialog;
    /**
     * Timer for the most recent code request. The button is made unclickable while it runs, which
     * keeps a second countdown from starting.
     */
    private Timer timer;

    /**
     * Request parameters are reused across taps, and their keys are overwritten on each request.
     */
    private Map<String, String> mapCode = new HashMap<>();
    private Map<String, String> mapForGet = new HashMap<>();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_forgetpwd_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_forget_pwd, null);
        initView();
        initListener();
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        setStack(this);
        return view;
    }

    void initView() {
        btn_code = (Button) view.findViewById(R.id.btn_code);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        et_new_pwd = (EditText) view.findViewById(R.id.et_new_pwd);
    }

    private void initListener() {
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    /**
     * Created during construction on the main thread, so the button changes for each Timer tick
     * run on the UI thread rather than on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the seconds left: 0 ends the countdown, and any other value is
            // shown, for example as "59s".
            if (msg.what == 0) {
                timer.cancel();
                btn_code.setClickable(true);
                btn_code.setText("重新发送");
                btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
            } else {
                btn_code.setText(msg.what + "s");
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_code:
                String mob = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mob)) {
                    ToastManager.showShort(this, "手机号不能为空");
                    return;
                } else if (!VerificationCodeCreate.getIntanst().checkMobli(mob)) {
                    ToastManager.showShort(this, "您输入的手机格式不正确");
                    return;
                }
                // The first run fires immediately with 60, then one value follows per second, so 0
                // reaches the Handler about 60 seconds later and ends the countdown.
                TimerTask timerTask = new TimerTask() {
                    int i = 60;

                    @Override
                    public void run() {
                        Message message = new Message();
                        // The post-decrement sends the current value and lowers it for the next
                        // tick.
                        message.what = i--;
                        handler.sendMessage(message);
                    }
                };
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
                btn_code.setClickable(false);
                btn_code.setBackgroundResource(R.drawable.txt_send_code);
                mapCode.put("mobile", et_phone.getText().toString().trim());
                mapCode.put("type", "update_pwd");
                HttpRequest.getInstance().getJsonObject(RequestUrl.GET_CODE_URL,
                        mapCode, "for_get_code", new RequestListener() {
                            @Override
                            public void requestSuccess(JSONObject json, String msg) {

                            }

                            @Override
                            public void requestError(String e) {
                                // A failed request stops the countdown and restores the button at
                                // once, so the user can ask again.
                                timer.cancel();
                                btn_code.setClickable(true);
                                btn_code.setText("重新发送");
                                btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                                ToastManager.showShort(ForgetPwdActivity.this, e);
                            }

                            @Override
                            public void error(String error, String code) {
                                // Error code "10000" is ignored here and the countdown keeps
                                // running. Any other code is shown and resets the button the same
                                // way a request failure does.
                                if (!code.equals("10000")) {
                                    ToastManager.showShort(ForgetPwdActivity.this, error);
                                    timer.cancel();
                                    btn_code.setClickable(true);
                                    btn_code.setText("重新发送");
                                    btn_code.setBackgroundResource(R.drawable.btn_recharge_bg);
                                }
                            }

                            @Override
                            public void successNullData(String msg) {
                                ToastManager.showShort(ForgetPwdActivity.this, msg);
                            }
                        });
                break;
            case R.id.btn_register:
                isForGet();
                break;
        }

    }

    public void isForGet() {
        // Checks phone presence, phone format, code, password presence and password format in that
        // order, and toasts only the first failure. phone is final because the success callback
        // uses it.
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String new_pwd = et_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastManager.showShort(this, "请输入手机号");
            return;
        } else if (!VerificationCodeCreate.getIntanst().checkMobli(phone)) {
            ToastManager.showShort(this, "您输入的手机号码有误");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastManager.showShort(this, "验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(new_pwd)) {
            ToastManager.showShort(this, "密码不能为空");
            return;
        } else if (!VerificationCodeCreate.getIntanst().checkPwd(new_pwd)) {
            ToastManager.showShort(this, "密码格式不正确");
            return;
        }
        mapForGet.put("mobile", phone);
        mapForGet.put("code", code);
        mapForGet.put("password", new_pwd);

        dialog.show();
        HttpRequest.getInstance().postStringRequest(
                this, RequestUrl.FORGET_PWD, mapForGet,
                "forget", new RequstStringListener() {
                    @Override
                    public void requestSuccess(String result) {
                        Intent intent = new Intent();
                        intent.putExtra("mob", phone);
                        // Hands the number back to the activity that started this one, under extra
                        // "mob" with result code 1.
                        setResult(1, intent);
                        finish();
                        // timer is still null if the user never tapped btn_code on this screen.
                        if (timer != null) {
                            timer.cancel();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void requestError(String e) {
                        dialog.dismiss();
                        ToastManager.showShort(ForgetPwdActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(ForgetPwdActivity.this, error);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for the analytics agent.
        MobclickAgent.onPageStart("ForgetPwdActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPwdActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer exists only after a code request, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
        // Removes ticks already queued, so handleMessage does not run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        removeStack(this);
    }
}
