/*
 * Change-password screen built on BaseActivity, which takes its title from initTitle and its
 * content from getView. getView inflates the form, wires the save button and creates the loading
 * dialog. Save checks login, then postDo validates the fields in order and POSTs only when every
 * check passes. Each callback closes the dialog, and a success also closes the screen.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.VerificationCodeCreate;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全设置页面
 */
public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private Dialog dialog;
    private TextView txt_account_name;//登录的账户名
    private EditText et_old_pwd;//输入的原始密码
    private EditText et_new_pwd;//输入的新密码
    private EditText et_confirm_pwd;//输入的确认密码
    private Button btn_save;//保存
    /**
     * Reused across save attempts; postDo removes old_pwd each time so an earlier value is not
     * sent after the field is cleared, and new_pwd is overwritten.
     */
    private Map<String,String> map = new HashMap<>();
    @Override
    public String initTitle() {


        return getResources().getString(R.string.security_setting_title);
    }

    @Override
    public View getView() {
        // Inflated without a parent; initView and initListener must run after this line because
        // they search this view.
        view = LayoutInflater.from(this).inflate(R.layout.activity_security_setting, null);
        initView();
        initListener();
        // Created once here and shown only once the request is about to be sent.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        // Pairs with removeStack in onDestroy.
        setStack(this);
        return view;
    }

    private void initListener() {
        btn_save.setOnClickListener(this);
    }

    private void initView() {
        txt_account_name = (TextView)view.findViewById(R.id.txt_account_name);
        et_confirm_pwd = (EditText)view.findViewById(R.id.et_confirm_pwd);
        et_new_pwd = (EditText)view.findViewById(R.id.et_new_pwd);
        et_old_pwd = (EditText)view.findViewById(R.id.et_old_pwd);
        btn_save = (Button)view.findViewById(R.id.btn_save);
    }


    private void postDo(){
        //验证
        map.remove("old_pwd");
        // The old password is optional: empty means it is not sent, and a non-empty value that
        // fails checkPwd stops the save. checkPwd sees the untrimmed text, but the trimmed text is
        // what goes into the map.
        if(!TextUtils.isEmpty(et_old_pwd.getText().toString().trim())){
            if (VerificationCodeCreate.getIntanst().checkPwd(et_old_pwd.getText().toString())) {
                map.put("old_pwd",et_old_pwd.getText().toString().trim());
            } else {

                ToastManager.showShort(this,"原始密码格式不正确");
                return;
            }
        }

        String new_pwd = et_new_pwd.getText().toString().trim();
        String confirm_pwd = et_confirm_pwd.getText().toString().trim();
        // Checks run in order and the first failure shows its toast and sends nothing; for example
        // new "abc123" with confirm "abc124" passes the first three checks (if the format is
        // accepted) and stops at the mismatch.
        if (TextUtils.isEmpty(new_pwd)) {

            ToastManager.showShort(SecuritySettingActivity.this, "请输入新密码");

        } else if (!VerificationCodeCreate.getIntanst().checkPwd(new_pwd)) {

            ToastManager.showShort(SecuritySettingActivity.this, "密码格式不正确");

        } else if (TextUtils.isEmpty(confirm_pwd)) {

            ToastManager.showShort(SecuritySettingActivity.this, "请输入确认密码");

        } else if (!new_pwd.equals(confirm_pwd)) {

            ToastManager.showShort(SecuritySettingActivity.this, "前后密码不一致");

        } else {

           //接口


            dialog.show();
            map.put("new_pwd", new_pwd);
            // The "security" tag is what onDestroy cancels.
            HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.SECURITY_SETTING, map, "security", new RequstStringByLoginListener() {
                @Override
                public void requestSuccess(String result) {
                    dialog.dismiss();
                    ToastManager.showShort(SecuritySettingActivity.this, "密码设置成功");

                    finish();
                }

                @Override
                public void requestError(String e) {
                    dialog.dismiss();
                    ToastManager.showShort(SecuritySettingActivity.this, e);
                }

                @Override
                public void error(String error, String code) {
                    dialog.dismiss();
                    // Only code "006-3" gets the wrong-original-password message; every other code
                    // gets the generic save-failed message.
                    if(code.equals("006-3")){
                        ToastManager.showShort(SecuritySettingActivity.this, "原始密码不正确");
                    }else {
                        ToastManager.showShort(SecuritySettingActivity.this, "保存失败");
                    }

                }

                @Override
                public void expireRefreshToKen() {
                    // A token expiry only closes the dialog; no message is shown.
                    dialog.dismiss();
                }
            });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_save:

                // A user who is not logged in is sent to the login screen, and validation does not
                // run.
                if(HttpRequest.getInstance().isLogin(this)) {
                    postDo();
                }else {
                    startActivity(new Intent(this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged "security" in the application's request queue while
        // the screen is being destroyed.
        MyApplication.getInstance().getRequestQueue().cancelAll("security");
        removeStack(this);
    }

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecuritySettingActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecuritySettingActivity");
        MobclickAgent.onPause(this);
    }

}
