/*
 * Runs the account login screen: it checks the phone and password fields, posts them to the login
 * endpoint, and on success stores the returned session data in shared preferences before closing.
 * onCreate wires the views and the single click handler, and a tap on the confirm button goes
 * through isLogin, whose callback saves the tokens, notifies other screens through ListenerManager
 * and returns result code 11 to the caller. The forgot-password and register screens are opened
 * for a result so that a phone number they send back can be put into the phone field.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.LoginInfoBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.GsonUril;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.VerificationCodeCreate;

import java.util.HashMap;
import java.util.Map;

public class LoginActivit01 extends Activity implements View.OnClickListener {
    private TextView txt_title;
    private TextView txt_forget_pwd;
    private TextView txt_register;
    private ImageView img_back;
    private EditText et_phone;
    private EditText et_pwd;
    private TextView txt_ok;
    /**
     * Login parameters, reused on every attempt; each attempt overwrites the "account" and
     * "password" keys.
     */
    private Map<String, String> map = new HashMap<>();
    private LoginInfoBaen loginInfoBaen;
    private String pwd;
    private String account;
    /**
     * Public constants that other code can use as an intent extra key and value; nothing in this
     * class reads them.
     */
    public static String KEY = "key";
    public static String KEY_VALUE = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.getIntanst(this).statusBarHeight(this);
        setContentView(R.layout.activity_login_activit01);
        initView();
        initListener();
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_forget_pwd = (TextView) findViewById(R.id.txt_forget_pwd);
        txt_register = (TextView) findViewById(R.id.txt_register);
        img_back = (ImageView) findViewById(R.id.img_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        txt_ok = (TextView) findViewById(R.id.txt_ok);
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        txt_forget_pwd.setOnClickListener(this);
        txt_register.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_forget_pwd:
                // Both the forgot-password and register screens use request code 1000, so
                // onActivityResult tells them apart only by result code.
                startActivityForResult(new Intent(LoginActivit01.this, ForgetPwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 1000);
                break;
            case R.id.txt_register:
                startActivityForResult(new Intent(LoginActivit01.this, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 1000);
                break;
            case R.id.txt_ok:
                // A local map that hides the login-parameter field and carries only the analytics
                // event data.
                Map<String, String> map = new HashMap<>();
                map.put("login", "账号登录");
                UMengDataStatistics.getIntanst().DataStatistics(this, "WDLoginAction", map);
                isLogin();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty password, then phone
     * format through checkMobli, then a password under 6 characters. Only if all pass does the
     * request go out.
     */
    private void isLogin() {
        if (TextUtils.isEmpty(et_phone.getText())) {
            ToastManager.showShort(LoginActivit01.this, "请输入用户名");
        } else if (TextUtils.isEmpty(et_pwd.getText())) {
            ToastManager.showShort(LoginActivit01.this, "请输入密码");
        } else if (!VerificationCodeCreate.getIntanst().checkMobli(et_phone.getText().toString())) {
            ToastManager.showShort(LoginActivit01.this, "您输入的手机号码有误");
        } else if (!TextUtils.isEmpty(et_pwd.getText())) {
            if (et_pwd.getText().toString().length() < 6) {
                ToastManager.showShort(LoginActivit01.this, "您输入的密码格式有误");
            } else {
                // Both values are trimmed before sending. The length check above counts the text
                // as typed.
                pwd = et_pwd.getText().toString().trim();
                account = et_phone.getText().toString().trim();
                txt_ok.setText("正在登录...");
                map.put("account", account);
                map.put("password", pwd);
                // Disabling the button stops a second request while this one is running. Each of
                // the three callbacks turns it back on.
                txt_ok.setClickable(false);
                HttpRequest.getInstance().postStringRequest(LoginActivit01.this, RequestUrl.LOGIN_URL, map, "login", new RequstStringListener() {

                    @Override
                    public void requestSuccess(String result) {
                        txt_ok.setClickable(true);
                        // The parsed bean supplies id, both tokens and expiry. time_stamp records
                        // the local save time in milliseconds, as a string.
                        loginInfoBaen = GsonUril.getInstance().toBaen(result, LoginInfoBaen.class);
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, "id", loginInfoBaen.getId());
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, "access_token", loginInfoBaen.getAccess_token());
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, "refresh_token", loginInfoBaen.getRefresh_token());
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, "expires_in", loginInfoBaen.getExpires_in());
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, SharedPreferencesUtil.ACCOUNT_KEY, account);
                        SharedPreferencesUtil.getIntanst().set(LoginActivit01.this, "time_stamp", System.currentTimeMillis() + "");
                        txt_ok.setText(getResources().getString(R.string.txt_login_title));
                        // These broadcasts let registered listeners on other screens reload now
                        // that a session exists.
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_TA_SUN_ORDER);
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_NEW_SUN_ORDER);
                        ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_EXPRESS_DETAILS);
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_COUPON_DETAILS);
                        // Result code 11 tells the screen that opened this one that login
                        // succeeded.
                        setResult(11);
                        finish();
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(LoginActivit01.this, e);
                        txt_ok.setClickable(true);
                        txt_ok.setText("登录");
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(LoginActivit01.this, error);
                        txt_ok.setClickable(true);
                        txt_ok.setText("登录");
                    }
                });
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 and 2 are handled the same way: the returned "mob" extra fills the phone
        // field and the password is cleared. data is read without a null check in these two
        // branches.
        if (requestCode == 1000) {
            if (resultCode == 1) {
                String mob = data.getStringExtra("mob");
                et_phone.setText(mob);
                et_pwd.setText("");
            } else if (resultCode == 2) {
                String mob = data.getStringExtra("mob");
                et_phone.setText(mob);
                et_pwd.setText("");
            }
        }
    }

}
