/*
 * Builds the settings screen and routes each row's click to another screen, a cache clear, a
 * version check, third-party trade authorization through AlibcLogin, or logout. getView inflates
 * the layout, binds the views, restores the stored "toggle" preference, and sets labels from the
 * current login and authorization state. A version check that reports an update leads to
 * showDialog, which either starts a VersionUpdateTask or asks for storage permission. When
 * permission is asked for, onRequestPermissionsResult resumes the download from the stored
 * checkVersionBaen. Logout runs exitDialog then exitLogin, which clears the stored credentials and
 * finishes with result 0.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.http.VersionUpdateTask;
import com.prilemex.pp.model.CheckVersionBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.CacheCleanManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private View view;
    private RelativeLayout re_clear_cache,re_edit_data,re_security_set,re_about_us,re_service_agreement,re_feedback,re_help_center;
    private RelativeLayout re_version_check;
    private RelativeLayout re_customer_service;
    private RelativeLayout re_author;
    private Button btn_exit_login;
    private ToggleButton tb_toggle;
    private TextView txt_cache;
    /**
     * String form of the stored "toggle" preference, read once in getView to set the switch's
     * first state.
     */
    private String toggleStatus;
    private TextView txt_address;
    private TextView txt_version;
    private TextView txt_is_author;
    /**
     * Points at the live instance from getView on; onDestroy clears it only while it still refers
     * to that same instance, so a newer instance's reference is kept.
     */
    public static SettingActivity settingActivity;
    private TextView txt_sign_out;
    private Gson gson=new Gson();
    /**
     * Last parsed version response, kept so onRequestPermissionsResult can reuse its download URL
     * after the user grants storage permission.
     */
    private CheckVersionBaen checkVersionBaen;
    /**
     * The update dialog, held in a field so the button listeners built inside showDialog can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Page name given to MobclickAgent in both onResume and onPause; the start and end calls must
     * use the same key to pair up.
     */
    public static final String KEY_VALUE="SettingActivity";
    private VersionUpdateTask versionUpdateTask;
    private TextView txt_sq_code;
    //选择授权码
    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_setting_title);
    }

    @Override
    public View getView() {
        // Inflated without a parent; initView must run next, since every view field below is null
        // until then.
        view= LayoutInflater.from(this).inflate(R.layout.activity_setting,null);
        // initView has to come before initListener and before any call that uses a view field, or
        // those calls hit null references.
        initView();
        initListener();
        settingActivity=this;
        txt_version.setText(Utilities.getVersionName(this));
        // The loading dialog is created here once and reused by exitLogin, so exitLogin depends on
        // getView having run first.
        loadDialog= DialogUtils.getInstance().showDialogLoad(this);
        // Working out the cache size may throw; on failure the error is only printed and the label
        // keeps the text from the layout.
        try {
            txt_cache.setText(CacheCleanManager.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The default false is used when nothing is stored; toString turns the stored value into
        // "true" or "false" for the test below.
        toggleStatus=SharedPreferencesUtil.getIntanst().get(this,"toggle",false).toString();
        if (toggleStatus.equals("true")){
            tb_toggle.setChecked(true);
        }else{
            tb_toggle.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the saved state above does not
        // write the preference back again.
        tb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferencesUtil.getIntanst().set(SettingActivity.this,"toggle",true);
                }else{
                    SharedPreferencesUtil.getIntanst().set(SettingActivity.this,"toggle",false);
                }
            }
        });
        //判断是否已经登录
        if (HttpRequest.getInstance().isLogin(this)){
            // The logout button is visible only while logged in, which matches exitDialog going on
            // to exitLogin only in that case.
            btn_exit_login.setVisibility(View.VISIBLE);
        }else{
            btn_exit_login.setVisibility(View.GONE);
        }
        //判断是否已经授权
        if (AlibcLogin.getInstance().getSession()!=null&&!TextUtils.isEmpty(AlibcLogin.getInstance().getSession().nick)){
            txt_sign_out.setText("退出授权");
        }else{
            txt_sign_out.setText("未授权");
        }

        // Registers this instance with the base class; onDestroy calls removeStack to undo
        // setStack.
        setMapActivity(this,SettingActivity.class.getName());
        setStack(this);
        return view;
    }

    /**
     * Each id must exist in activity_setting; a missing one leaves its field null, and
     * initListener would then fail on it.
     */
    void initView(){
        tb_toggle= (ToggleButton) view.findViewById(R.id.tb_toggle);
        txt_cache=(TextView) view.findViewById(R.id.txt_cache);
        re_clear_cache= (RelativeLayout) view.findViewById(R.id.re_clear_cache);
        re_edit_data = (RelativeLayout) view.findViewById(R.id.re_edit_data);
        re_security_set = (RelativeLayout) view.findViewById(R.id.re_security_set);
        re_about_us = (RelativeLayout) view.findViewById(R.id.re_about_us);
        btn_exit_login = (Button) view.findViewById(R.id.btn_exit_login);
        re_service_agreement = (RelativeLayout) view.findViewById(R.id.re_service_agreement);

        re_feedback= (RelativeLayout) view.findViewById(R.id.re_feedback);
        re_help_center = (RelativeLayout) view.findViewById(R.id.re_help_center);
        re_version_check = (RelativeLayout) view.findViewById(R.id.re_version_check);
        txt_version= (TextView) view.findViewById(R.id.txt_version);
        txt_address = (TextView) view.findViewById(R.id.txt_address);
        re_author = (RelativeLayout) view.findViewById(R.id.re_author);
        txt_sign_out= (TextView) view.findViewById(R.id.txt_sign_out);
        txt_is_author= (TextView) view.findViewById(R.id.txt_is_author);
        re_customer_service= (RelativeLayout) view.findViewById(R.id.re_customer_service);
        txt_sq_code = (TextView) view.findViewById(R.id.txt_sq_code);
    }

    /**
     * Every view registered here needs a matching case in onClick; clicks on ids with no case do
     * nothing.
     */
    private void initListener(){
        re_clear_cache.setOnClickListener(this);
        re_edit_data.setOnClickListener(this);
        re_security_set.setOnClickListener(this);
        re_about_us.setOnClickListener(this);
        btn_exit_login.setOnClickListener(this);
        re_service_agreement.setOnClickListener(this);
        re_feedback.setOnClickListener(this);
        re_help_center.setOnClickListener(this);
        re_version_check.setOnClickListener(this);
        txt_address.setOnClickListener(this);
        re_author.setOnClickListener(this);
        re_customer_service.setOnClickListener(this);
        txt_sq_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_address://收货地址
                // Only the address and edit-data rows check login first and open the login screen
                // otherwise; the other rows open their screens directly.
                if (HttpRequest.getInstance().isLogin(this)){
                    Intent intent=new Intent(this,ReceiptAddressActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target screen forward
                    // instead of stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The "type" extra tells the target screen where it was opened from: "person"
                    // here, "setting" for edit data.
                    intent.putExtra("type","person");
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.re_edit_data://个人编辑资料
                if (HttpRequest.getInstance().isLogin(this)){
                    Intent intent=new Intent(this,EditDataActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("type","setting");
                    startActivity(intent);
                }else{
                    startActivity(new Intent(this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.txt_sq_code://授权码
                startActivity(new Intent(this, AuthorizationCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_security_set://安全设置
                startActivity(new Intent(this, SecuritySettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_help_center://帮助中心
                startActivity(new Intent(this,HelpCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_feedback://意见反馈
                startActivity(new Intent(this,FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_customer_service://在线客服
                startActivity(new Intent(this,CustomerServiceActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_author://授权
                // The choice follows the session at the moment of the click: an authorized user is
                // logged out, otherwise the authorization login is shown.
                if (AlibcLogin.getInstance().getSession()!=null&&!TextUtils.isEmpty(AlibcLogin.getInstance().getSession().nick)){
                    isOutAuthor();
                }else{
                    isAuthor();
                }
                break;
            case R.id.re_clear_cache://清除缓存
                // Clears only the ImageLoader disk and memory caches, then shows the zero-size
                // text from resources instead of measuring the size again.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();//清除内存缓存
                txt_cache.setText(this.getResources().getString(R.string.setting_clear_cache_zero));
                break;
            case R.id.re_version_check://版本检测
                // The row is disabled until the request ends; every callback in versionCheck turns
                // it back on, so repeated taps cannot pile up requests.
                re_version_check.setClickable(false);
                versionCheck();
                break;
            case R.id.re_about_us://关于我们
                startActivity(new Intent(this,AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.re_service_agreement://服务协议
                startActivity(new Intent(this,WaDaoAgreement.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.btn_exit_login:
                exitDialog();
                break;
        }
    }

    /**
     * 检查版本
     *
     */
    private void versionCheck(){
        Map<String,String> map=new HashMap<>();
        // The request sends type "0" and the current version name; the server decides whether an
        // update is needed.
        map.put("type","0");
        map.put("version",Utilities.getVersionName(this));
        HttpRequest.getInstance().getStringRequest(RequestUrl.CHECK_VERSION,map, "version_check", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                re_version_check.setClickable(true);
                // Gson returns null for an empty body, and the null check below then skips all
                // feedback.
                checkVersionBaen=gson.fromJson(result,CheckVersionBaen.class);
                // When site_open is "0" the check shows neither the update dialog nor the
                // up-to-date toast.
                if (checkVersionBaen!=null&&!checkVersionBaen.getSite_open().equals("0")){
                    // The flag is compared as the string "true"; any other value counts as up to
                    // date.
                    if (checkVersionBaen.getIs_need_update().equals("true")){
                        showDialog(checkVersionBaen.getDown_url());
                    }else{
                        ToastManager.showShort(SettingActivity.this,"当前已是最新版本");
                    }
                }
            }

            @Override
            public void requestError(String e) {
                re_version_check.setClickable(true);
            }

            @Override
            public void error(String error, String code) {
                re_version_check.setClickable(true);
            }
        });
    }
    /**
     * Loading dialog created in getView and shown while the logout request runs.
     */
    private Dialog loadDialog;
    /**
     * Reused parameter map; exitLogin only puts refresh_token, so each call overwrites the
     * previous value.
     */
    private Map<String,String> map=new HashMap<>();
    public void exitLogin(){
        // The default is an empty string, so with no stored token no request is sent and nothing
        // is shown to the user.
        String refresh_token=SharedPreferencesUtil.getIntanst().get(this,"refresh_token","").toString();
        if (!TextUtils.isEmpty(refresh_token)){
            map.put("refresh_token",refresh_token);
            loadDialog.show();
            HttpRequest.getInstance().requestByLogin(false,HttpRequest.GET, this, RequestUrl.EXIT_LOGIN, map, "exitLogin", new RequstStringByLoginListener() {
                @Override
                public void requestSuccess(String result) {
                    // Every callback dismisses the loading dialog only if it is still showing, so
                    // the dismiss cannot happen twice.
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    //用户状态
                    SharedPreferencesUtil.getIntanst().set(SettingActivity.this,"user_status","0");
                    // The station-master flag is stored as a string; the index broadcast is sent
                    // only when it was "true", so the main screen can react to the change.
                    if (SharedPreferencesUtil.getIntanst().get(SettingActivity.this,"is_stationmaster","false").toString().equals("true")){
                        SharedPreferencesUtil.getIntanst().set(SettingActivity.this, "is_stationmaster", "false");
                        //用于主页,如果是站长状态,则隐藏站长专属通道
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_INDEX);
                    }
                    // removePwdAndAccount returns the util, which lets the calls chain;
                    // expireRefreshToKen removes the same seven keys.
                    SharedPreferencesUtil.getIntanst()
                            .removePwdAndAccount(SettingActivity.this, SharedPreferencesUtil.PWD_KEY)
                            .removePwdAndAccount(SettingActivity.this, SharedPreferencesUtil.ACCOUNT_KEY)
                            .removePwdAndAccount(SettingActivity.this, "refresh_token")
                            .removePwdAndAccount(SettingActivity.this, "access_token")
                            .removePwdAndAccount(SettingActivity.this, "id")
                            .removePwdAndAccount(SettingActivity.this, "expires_in")
                            .removePwdAndAccount(SettingActivity.this, "time_stamp");
                    // Result code 0 is the value of RESULT_CANCELED, handed back to whichever
                    // screen started this one for a result.
                    SettingActivity.this.setResult(0);

                    SettingActivity.this.finish();
                }

                @Override
                public void requestError(String e) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    ToastManager.showShort(SettingActivity.this,e);
                }

                @Override
                public void error(String error, String code) {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    ToastManager.showShort(SettingActivity.this,error);
                }

                // An expired refresh token is treated as logged out here: the stored keys are
                // removed, but user_status and the station-master flag are left as they were.
                @Override
                public void expireRefreshToKen() {
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    //过期执行退出
                    SharedPreferencesUtil.getIntanst()
                            .removePwdAndAccount(SettingActivity.this, SharedPreferencesUtil.PWD_KEY)
                            .removePwdAndAccount(SettingActivity.this, SharedPreferencesUtil.ACCOUNT_KEY)
                            .removePwdAndAccount(SettingActivity.this, "refresh_token")
                            .removePwdAndAccount(SettingActivity.this, "access_token")
                            .removePwdAndAccount(SettingActivity.this, "id")
                            .removePwdAndAccount(SettingActivity.this, "expires_in")
                            .removePwdAndAccount(SettingActivity.this, "time_stamp");
                    SettingActivity.this.setResult(0);
                    SettingActivity.this.finish();
                }
            });

        }
    }
    /**
     * 更新版本的布局
     */
    private void showDialog(final String down_url){
        View view= LayoutInflater.from(this).inflate(R.layout.version_check_dialog,null);
        // The dialog cannot be cancelled, so only the cancel or update button closes it.
        dialog=new Dialog(this,R.style.CustonmerService);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_update = (TextView) view.findViewById(R.id.txt_update);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // From API 23 on, storage access needs a runtime grant; without it the download
                // waits for onRequestPermissionsResult, which reads the URL from checkVersionBaen
                // rather than from down_url.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(SettingActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SettingActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    }else{
                        //进行下载和覆盖
                        versionUpdateTask=new VersionUpdateTask(SettingActivity.this,down_url);
                        versionUpdateTask.execute();
                    }
                }else{
                    versionUpdateTask=new VersionUpdateTask(SettingActivity.this,down_url);
                    versionUpdateTask.execute();
                }

            }
        });
    }

    /**
     * 申请权限的回调方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1001 is the request code used by both showDialog and authDialog.
        if (requestCode==1001){
            // An empty grantResults array is handled as a denial.
            if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                if (checkVersionBaen!=null){
                    versionUpdateTask=new VersionUpdateTask(SettingActivity.this,checkVersionBaen.getDown_url());
                    versionUpdateTask.execute();
                }
            }else{
                // A false rationale after a denial means the system will not show the prompt
                // again, so the user is sent to settings; true leads to authDialog, which asks
                // again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ToastManager.showShort(this,"您取消授权，你必须去设置里面开启权限");
                }else{
                    authDialog();
                }
            }
        }
    }

    /**
     * 退出
     */

    private void exitDialog(){
        final View view=LayoutInflater.from(this).inflate(R.layout.exit_login_dialog,null);
        final Dialog dialog=new Dialog(this,R.style.CustonmerService);
        // Unlike the update dialog, this one can be dismissed with the back key.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_ok= (TextView) view.findViewById(R.id.txt_ok);
        TextView txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; exitLogin runs only if the user is still logged in, and
                // otherwise the tap just closes it.
                dialog.dismiss();
                //判断是否登陆
                if (HttpRequest.getInstance().isLogin(SettingActivity.this)){
                    //requestByLogin
                    exitLogin();
                }
            }
        });
    }

    /**
     * 申请权限
     */

    private void authDialog(){
        View view=LayoutInflater.from(this).inflate(R.layout.auth_dialog,null);
        // Shown after a denial that can still be asked again; the OK button sends a new request
        // with code 1001, so its result returns to onRequestPermissionsResult and may lead back
        // here.
        final Dialog dialog=new Dialog(this,R.style.CustonmerService);
        dialog.setContentView(view);
        TextView txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_ok= (TextView) view.findViewById(R.id.txt_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(SettingActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SettingActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                        dialog.dismiss();
                    }
                }
            }
        });
        // Shown only after both listeners are attached.
        dialog.show();
    }

    public void onResume() {
        super.onResume();
        //友盟抓包
        MobclickAgent.onPageStart(KEY_VALUE);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(KEY_VALUE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still points here.
        if (settingActivity==this){
            settingActivity=null;
        }
        removeStack(this);
    }

    private void isOutAuthor(){
        // On success the label goes back to the unauthorized text; a failure changes nothing and
        // shows no message.
        AlibcLogin.getInstance().logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
                //清空授权
                txt_sign_out.setText("未授权");
                ToastManager.showShort(SettingActivity.this,"退出授权成功");
            }

            @Override
            public void onFailure(int i, String s) {
                //退出失败
            }
        });
    }
    private void isAuthor(){
        // Opens the authorization login; only success switches the label to the logout text.
        AlibcLogin.getInstance().showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                txt_sign_out.setText("退出授权");
                // 调登录成功后业务代码
                ToastManager.showShort(SettingActivity.this,"授权成功");
            }

            @Override
            public void onFailure(int i, String s) {
                //授权失败
                ToastManager.showShort(SettingActivity.this,"授权失败");
            }
        });
    }
}
