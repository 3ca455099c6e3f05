/*
 * Shows the user's sign-in calendar for the current month, lets them sign in for today and then
 * offers to share the event. On creation it requests the sign-in record list. fromDate turns the
 * returned dates into day numbers for MonthDateView and, when today is not among them, jsJiFen
 * works out the points for signing now and stores them in jifen. Tapping the sign-in row calls
 * doGetSign, which on success bumps the count, marks the day and opens a success dialog whose OK
 * button shows the share picker. Each share target first tries content cached in ShareDbHelper
 * under type "5", and otherwise calls shareDo, which fetches fresh content, writes it to the cache
 * and then shares.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.MonthDateView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.model.SignRecordBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back icon and the sign-in row. The fields below hold
 * views and the state that the network callbacks and dialogs share.
 */
public class SignTodayActivity extends Activity implements View.OnClickListener{

    private ImageView img_back,img_biaozhi;
    private LinearLayout lin_sign_ok;
    private TextView txt_title;
    private TextView txt_num;
    /**
     * Day-of-month numbers that have a sign-in in the current month. fromDate fills it, doGetSign
     * adds to it, and it is handed to the calendar view for marking.
     */
    private List<Integer> list = new ArrayList<>();
    private TextView txt_year;
    private TextView txt_month;
    private MonthDateView month;
    /**
     * Loading dialog from DialogUtils, which shareDo shows and dismisses around its request. The
     * success dialog uses its own local variable of the same name.
     */
    private Dialog dialog;
    /**
     * Query parameters for the sign-list request. doGetSignList overwrites its "time" entry on
     * each call.
     */
    private Map<String,String> map = new HashMap<>();
    private Gson gson = new Gson();
    private TextView txt_integral_num;
    /**
     * Points for signing in today, written only by setText. It stays 0 when today is already
     * signed, because jsJiFen is then never called.
     */
    private int jifen = 0;
    private Share share;
    private ShareBaen shareBaen;
    /**
     * The qiandao_ fields hold the cached share row loaded by getShareData. The literal "default"
     * marks a value that has not been loaded yet, and the share handlers test for it before using
     * the cache.
     */
    private String qiandao_id = "default";
    private String qiandao_title = "default";
    private String qiandao_content = "default";
    private String qiandao_img = "default";
    private String qiandao_key = "default";
    private String qiandao_type = "default";
    private String qiandao_time = "default";
    private String qiandao_redirect_url = "default";
    /**
     * Request parameters for the share-content fetch in shareDo.
     */
    private Map<String,String> shareMap = new HashMap<>();
    private ShareDbHelper shareDbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_today);
        StatusBar.getIntanst(this).runInit();
        // Views must be looked up before initListener attaches handlers and before month is read
        // below.
        initView();
        initListener();
        // Created here so that shareDo can show it later.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        share = new Share();
        // The database helper has to be ready before any share handler calls getShareData or
        // shareDo.
        shareDbHelper = ShareDbHelper.getInstance(SignTodayActivity.this);
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        // The year and month labels come from the calendar view's selected year and month.
        txt_year.setText(month.getmSelYear()+"");
        txt_month.setText(month.getmSelMonth()+"");
        // Starts the asynchronous fetch; the calendar marks and today's status are filled in when
        // it answers.
        doGetSignList();
        // Registers this activity with BaseActivity; onDestroy removes it again.
        BaseActivity.setStack(this);
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_num = findViewById(R.id.txt_num);
        txt_integral_num = findViewById(R.id.txt_integral_num);
        txt_year = findViewById(R.id.txt_year);
        txt_month = findViewById(R.id.txt_month);
        month = findViewById(R.id.month);
        lin_sign_ok = findViewById(R.id.lin_sign_ok);
        img_biaozhi = findViewById(R.id.img_biaozhi);
    }
    // 读取本地缓存的签到分享数据
    private void getShareData(){
        // Reads every cached row of type "5". When several rows match, the last row's values win.
        // When none match, the fields keep their previous values, so "default" remains only until
        // the first successful load.
        Cursor cursor = shareDbHelper.selectByType("5");
        while (cursor.moveToNext()){
            qiandao_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            qiandao_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            qiandao_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            qiandao_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            qiandao_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            qiandao_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            qiandao_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            qiandao_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }
    // 签到
    private void doGetSign(){
        // Sends the sign-in request with no parameters under the tag "sign". Only the success
        // callback changes the screen; the error callbacks just show a toast.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.SIGN, null, "sign", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                Map<String,String> map = new HashMap<>();
                map.put("sign","签到成功");
                // Reports the sign-in as the analytics event WDSignAction.
                UMengDataStatistics.getIntanst().DataStatistics(SignTodayActivity.this,"WDSignAction",map);
                // The new total is the count currently shown plus one, so it relies on txt_num
                // holding the integer text set by doGetSignList. For example, 4 shown becomes 5,
                // which is displayed and passed to the dialog.
                int num = Integer.parseInt(txt_num.getText().toString())+1;
                txt_num.setText(num+"");
                // jifen here is the value jsJiFen stored when the list loaded.
                showSignSuccessDialog(SignTodayActivity.this,num,jifen);
                // Adds the calendar's selected day to the signed days and redraws the view.
                list.add(month.getmSelDay());
                month.invalidate();
                // Sets the same already-signed state that fromDate sets, so the screen matches
                // what a fresh load would show.
                img_biaozhi.setVisibility(View.GONE);
                txt_integral_num.setText("今日已签到");
                StatusBar.getIntanst(SignTodayActivity.this).setTxtPaint(txt_integral_num);
                // Broadcasts to listeners registered in ListenerManager under
                // Collocation.PERSONAL_CENTER.
                ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(SignTodayActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(SignTodayActivity.this,error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }
    // 获取签到列表
    private void doGetSignList(){
        // A fresh timestamp replaces any earlier one in the shared map on each call.
        map.put("time",HttpRequest.getInstance().getTimeStamp());
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.SIGN_LIST, map, "signList", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The parsed record drives both the calendar marks and the count. fromDate runs
                // first and reads the same sign_in_time to pick today's points.
                SignRecordBaen signRecordBaen = gson.fromJson(result,SignRecordBaen.class);
                fromDate(signRecordBaen);
                txt_num.setText(signRecordBaen.getSign_in_time());
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(SignTodayActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                // Unlike the other error paths, this toast appends the error code to the message.
                ToastManager.showShort(SignTodayActivity.this,error+code);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }
    // 从后台返回日期
    private void fromDate(SignRecordBaen signRecordBaen){
        // Each entry's sign_in_date is split on "-" into year, month and day parts. Only the month
        // part is compared with today's. A matching entry adds its day as an int, so "09" becomes
        // 9.
        List<SignRecordBaen.SignInData> list1 = signRecordBaen.getList();
        for(int i = 0;i<list1.size();i++){
            String[] sf = toArray(list1.get(i).getSign_in_date());
            if(sf[1].equals(toNewArray()[1])){
                int date = Integer.parseInt(sf[2]);
                list.add(date);
            }
        }
        // Today's day string is parsed to an int the same way, so a leading zero does not prevent
        // the match.
        if(list.contains(Integer.parseInt(getDay()))){
            img_biaozhi.setVisibility(View.GONE);
            txt_integral_num.setText("今日已签到");
            StatusBar.getIntanst(this).setTxtPaint(txt_integral_num);
        }else{
            img_biaozhi.setVisibility(View.VISIBLE);
            // The points depend on sign_in_time read as a number; see jsJiFen.
            jsJiFen(Integer.parseInt(signRecordBaen.getSign_in_time()));
        }
        // The view is given the list and redrawn only after all the days are collected.
        month.setDaysHasThingList(list);
        month.invalidate();
    }

    /**
     * Splits a hyphen-separated date string. Callers index parts 1 and 2, so a string with fewer
     * than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String[] toArray(String s){
        String[] array = s.split("-");
        return array;
    }
    // 获取当前时间
    private String[] toNewArray(){
        // Formats the current time with the default time zone, so "today" is the device's local
        // date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String s = format.format(System.currentTimeMillis());
        String [] array = s.split("-");
        return array;
    }
    // 获取天
    private String getDay(){
        // Returns only the day part and keeps any leading zero; for example, the 5th gives "05".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date).split("-")[2];
    }

    private void initListener() {
        img_back.setOnClickListener(this);
        lin_sign_ok.setOnClickListener(this);
    }

    /**
     * Fills the txt_sign_ok template with the points and also records them in jifen, so every call
     * changes the value doGetSign later passes on.
     */
    private void setText(TextView text,int age){
        String sAgeFormat = getResources().getString(R.string.txt_sign_ok);
        String sFinalAge = String.format(sAgeFormat,age);
        text.setText(sFinalAge);
        jifen = age;
    }

    /**
     * Formats the txt_alresdy_sign_dialog template with the count for the success dialog's day
     * line.
     */
    private String setSignDay(int num){
        String sAgeFormat = getResources().getString(R.string.txt_alresdy_sign_dialog);
        String sFinalAge = String.format(sAgeFormat,num);
        return sFinalAge;
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are registered in initListener; any other id does nothing.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_sign_ok:
                doGetSign();
                break;
        }
    }


    /**
     * Builds a non-cancelable dialog from sign_success_dialog, with num1 as the new count and num2
     * as the points. Only its close icon or its OK button closes it.
     */
    public void showSignSuccessDialog(final Context context, final int num1, final int num2){
        final View view = LayoutInflater.from(context).inflate(R.layout.sign_success_dialog,null);
        // This local dialog shadows the loading-dialog field; the listeners below dismiss this
        // one.
        final Dialog dialog = new Dialog(context, R.style.CustonmerService);
        dialog.setCancelable(false);
        TextView txt_sign_num = view.findViewById(R.id.txt_sign_num);
        TextView txt_success = view.findViewById(R.id.txt_success);
        ImageView img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Calling setText here writes num2 into jifen again.
        setText(txt_success,num2);
        txt_sign_num.setText(setSignDay(num1));
        Button btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share = new Share();
                // Opens the share picker. Each callback below handles one target and does not use
                // its imgUrl argument.
                DialogUtils.getInstance().showDialogShare(context, RequestUrl.SHARE_LOG);
                SharedPreferencesUtil.getIntanst().get(context,"id","default").toString();
                DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
                    @Override
                    public void clickQQ(String imgUrl) {
                        // The stored user id, or "default" when none is stored, becomes the pid
                        // query value.
                        final String user_id = SharedPreferencesUtil.getIntanst().get(SignTodayActivity.this,"id","default").toString();
                        // Reloads the cache on every tap, so a row written by an earlier shareDo
                        // is picked up.
                        getShareData();
                        // The cache is used only when all six fields needed for sharing were
                        // loaded; the id and key fields are not checked.
                        if(!qiandao_time.equals("default") && !qiandao_title.equals("default") && !qiandao_type.equals("default") &&
                                !qiandao_redirect_url.equals("default") && !qiandao_content.equals("default") && !qiandao_img.equals("default")){
                            // The stored stamp must also equal DateUtils.isFormat01 for the
                            // current time, the same formatter shareDo uses when saving. Otherwise
                            // fresh content is fetched.
                            if(qiandao_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(qiandao_title);
                                shareBaen.setType(qiandao_type);
                                shareBaen.setRedirect_url(qiandao_redirect_url);
                                shareBaen.setContent(qiandao_content);
                                shareBaen.setImg(qiandao_img);
                                // The link is redirect_url followed by ?t=type&pid=user id. For
                                // example, redirect "u", type "5" and id "7" give "u?t=5&pid=7".
                                share.ShareFriendsQQ(shareBaen.getTitle(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getContent(),shareBaen.getImg());
                            }else{
                                // Each type string passed to shareDo must match one of the names
                                // shareDo compares against.
                                shareDo("QQ",user_id);
                            }
                        }else{
                            shareDo("QQ",user_id);
                        }
                    }

                    @Override
                    public void clickZone(String imgUrl) {
                        final String user_id = SharedPreferencesUtil.getIntanst().get(SignTodayActivity.this,"id","default").toString();
                        // Same cache check as the QQ handler, for the QQ Zone target.
                        getShareData();
                        if(!qiandao_time.equals("default") && !qiandao_title.equals("default") && !qiandao_type.equals("default") &&
                                !qiandao_redirect_url.equals("default") && !qiandao_content.equals("default") && !qiandao_img.equals("default")){
                            if(qiandao_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(qiandao_title);
                                shareBaen.setType(qiandao_type);
                                shareBaen.setRedirect_url(qiandao_redirect_url);
                                shareBaen.setContent(qiandao_content);
                                shareBaen.setImg(qiandao_img);
                                // The QQ Zone call takes the content before the link, while the QQ
                                // call takes the link before the content.
                                share.ShareQQZone(shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                            }else{
                                shareDo("QQ_Zone",user_id);
                            }
                        }else{
                            shareDo("QQ_Zone",user_id);
                        }
                    }

                    @Override
                    public void clickWeChat(String imgUrl) {
                        // Same flow for WeChat; its fallback type string is "Wechat".
                        final String user_id = SharedPreferencesUtil.getIntanst().get(SignTodayActivity.this,"id","default").toString();
                        getShareData();
                        if(!qiandao_time.equals("default") && !qiandao_title.equals("default") && !qiandao_type.equals("default") &&
                                !qiandao_redirect_url.equals("default") && !qiandao_content.equals("default") && !qiandao_img.equals("default")){
                            if(qiandao_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(qiandao_title);
                                shareBaen.setType(qiandao_type);
                                shareBaen.setRedirect_url(qiandao_redirect_url);
                                shareBaen.setContent(qiandao_content);
                                shareBaen.setImg(qiandao_img);
                                // The WeChat calls also take this activity as their first
                                // argument.
                                share.ShareWX(SignTodayActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                            }else{
                                shareDo("Wechat",user_id);
                            }
                        }else{
                            shareDo("Wechat",user_id);
                        }
                    }

                    @Override
                    public void clickWeChatFrinds(String imgUrl) {
                        // Same flow for the WeChat friends target, with fallback type
                        // "Wechat_Firends".
                        final String user_id = SharedPreferencesUtil.getIntanst().get(SignTodayActivity.this,"id","default").toString();
                        getShareData();
                        if(!qiandao_time.equals("default") && !qiandao_title.equals("default") && !qiandao_type.equals("default") &&
                                !qiandao_redirect_url.equals("default") && !qiandao_content.equals("default") && !qiandao_img.equals("default")){
                            if(qiandao_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(qiandao_title);
                                shareBaen.setType(qiandao_type);
                                shareBaen.setRedirect_url(qiandao_redirect_url);
                                shareBaen.setContent(qiandao_content);
                                shareBaen.setImg(qiandao_img);
                                share.ShareFriendsWX(SignTodayActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                            }else{
                                shareDo("Wechat_Firends",user_id);
                            }
                        }else{
                            shareDo("Wechat_Firends",user_id);
                        }
                    }

                    @Override
                    public void clickWbo(String imgUrl) {
                        // Same flow for the sign_wbo target.
                        final String user_id = SharedPreferencesUtil.getIntanst().get(SignTodayActivity.this,"id","default").toString();
                        getShareData();
                        if(!qiandao_time.equals("default") && !qiandao_title.equals("default") && !qiandao_type.equals("default") &&
                                !qiandao_redirect_url.equals("default") && !qiandao_content.equals("default") && !qiandao_img.equals("default")){
                            if(qiandao_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(qiandao_title);
                                shareBaen.setType(qiandao_type);
                                shareBaen.setRedirect_url(qiandao_redirect_url);
                                shareBaen.setContent(qiandao_content);
                                shareBaen.setImg(qiandao_img);
                                // This call passes only content, image and link; the title is not
                                // used.
                                share.ShareSign(shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id);
                            }else{
                                shareDo("sign_wbo",user_id);
                            }
                        }else{
                            shareDo("sign_wbo",user_id);
                        }
                    }
                });
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Fetches share content for the key fx_qiandao, stores it as the type-5 cache row, then shares
     * to the target named by type.
     */
    private void shareDo(final String type, final String user_id){
        shareMap.put("key", "fx_qiandao");
        // Shows the loading-dialog field; each of the three callbacks dismisses it.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO,shareMap,"share_do",new RequstStringListener(){
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                ShareBaen shareBaen = gson.fromJson(result , ShareBaen.class);
                // A null parse result leaves the cache untouched and shares nothing.
                if(shareBaen != null){
                    Cursor cursor = shareDbHelper.selectByType("5");
                    // Inserts a row when no type-5 row exists and updates it otherwise. The stamp
                    // is the current time formatted by DateUtils.isFormat01, which the share
                    // handlers later compare.
                    if(cursor.getCount() < 1){
                        shareDbHelper.shareInsert(shareBaen.getId(),shareBaen.getKey(),shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url(),DateUtils.isFormat01(""+System.currentTimeMillis()),shareBaen.getTitle(),shareBaen.getType());
                    }else{
                        shareDbHelper.shareUpdate(shareBaen.getId(),shareBaen.getKey(),shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url(),DateUtils.isFormat01(""+System.currentTimeMillis()),shareBaen.getTitle(),shareBaen.getType());
                    }
                    cursor.close();
                    // A user id of "default" means none was stored, so the login screen opens
                    // instead; the cache has already been written at this point.
                    if(!user_id.equals("default")){
                        // type must be one of these five strings; any other value shares nothing.
                        if(type.equals("QQ")){
                            share.ShareFriendsQQ(shareBaen.getTitle(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getContent(),shareBaen.getImg());
                        }else if(type.equals("QQ_Zone")){
                            share.ShareQQZone(shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("Wechat")){
                            share.ShareWX(SignTodayActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("Wechat_Firends")){
                            share.ShareFriendsWX(SignTodayActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("sign_wbo")){
                            share.ShareSign(shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id);
                        }
                    }else{
                        // FLAG_ACTIVITY_SINGLE_TOP reuses the login activity if it is already on
                        // top of the stack.
                        startActivity(new Intent(SignTodayActivity.this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(SignTodayActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(SignTodayActivity.this,error);
            }
        });
    }

    /**
     * Maps sign_in_time to today's points: 0 gives 1, 1 gives 3, 2 gives 5, 3 gives 8, and any
     * other value, including negatives, gives 10. setText then writes the result into
     * txt_integral_num and jifen.
     */
    private void jsJiFen(int i){
        if(i == 0){
            setText(txt_integral_num,1);
        }else if(i == 1){
            setText(txt_integral_num,3);
        }else if(i == 2){
            setText(txt_integral_num,5);
        }else if(i == 3){
            setText(txt_integral_num,8);
        }else{
            setText(txt_integral_num,10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking. onPause ends the same page name, so the two strings must match.
        MobclickAgent.onPageStart("SignTodayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignTodayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setStack call in onCreate.
        BaseActivity.removeStack(this);
    }
}
