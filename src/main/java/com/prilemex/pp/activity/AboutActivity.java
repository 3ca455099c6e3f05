/*
 * Runs the About screen. Two rows open WaDaoPresentActivity and ImportantClauseActivity, and the
 * share button opens the DialogUtils share dialog. This activity is registered with DialogUtils as
 * its ShareZhuanQian, and the five click methods of that interface are implemented here. Each
 * click method reads the user id from SharedPreferences and loads the type "0" share row from
 * ShareDbHelper into the url_* fields; it then either shares straight from that row or calls
 * shareDo. shareDo fetches fresh share info over HTTP, writes it back to that row with a new time
 * stamp, and then shares, or opens login for a user without an id. getView must run first, because
 * it creates the helper, the share object and the loading dialog that every click and shareDo
 * reuse.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Class:  关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, DialogUtils.ShareZhuanQian{
    private View view;

    private RelativeLayout re_jieshao,re_tb_shengming;
    private Button btn_share;
    private Share share;

    private Dialog dialog;
    private ShareDbHelper shareDbHelper;
    private ShareBaen shareBaen;

    /**
     * Each url_* field uses "default" to mark a value not yet loaded. getShareData overwrites
     * these fields from the cached row, and the click methods treat any "default" left in the six
     * checked fields as a cache miss.
     */
    private String url_id = "default";
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_redirect_url = "default";

    private Gson gson = new Gson();

    /**
     * Request parameters for shareDo. It only ever holds the single pair key=fx_url, which is put
     * again on each call.
     */
    private Map<String,String> shareMap =  new HashMap<>();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.about_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_about, null);
        re_jieshao = (RelativeLayout) view.findViewById(R.id.re_jieshao);
        re_tb_shengming = (RelativeLayout) view.findViewById(R.id.re_tb_shengming);
        btn_share = (Button)view.findViewById(R.id.btn_share);

        share = new Share();


        shareDbHelper = ShareDbHelper.getInstance(this);

        dialog = DialogUtils.getInstance().showDialogLoad(this);

        re_jieshao.setOnClickListener(this);
        re_tb_shengming.setOnClickListener(this);
        btn_share.setOnClickListener(this);


        // Registers this activity with DialogUtils as its ShareZhuanQian, the interface whose
        // click methods appear below.
        DialogUtils.getInstance().setShareZhuanQian(this);

        setStack(this);

        return view;
    }

    // Loads the cached share info (type "0") from the local database
    private void getShareData(){
        // The while loop copies each matching row in turn, so with several type "0" rows the last
        // one wins. With none, the fields keep their earlier values, which start as "default".
        Cursor cursor = shareDbHelper.selectByType("0");
        while (cursor.moveToNext()){
            url_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            url_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            url_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            url_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            url_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            url_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            url_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            url_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                DialogUtils.getInstance().showDialogShare(this, RequestUrl.SHARE_LOG);
                break;
            case R.id.re_jieshao:
                startActivity(new Intent(this,WaDaoPresentActivity.class));
                break;
            case R.id.re_tb_shengming:
                startActivity(new Intent(this,ImportantClauseActivity.class));
                break;
        }
    }

    /**
     * Reuses the cached share only for a user with a stored id, when all six fields are filled and
     * the cached time equals the stamp for now. DateUtils.isFormat01 produced that stamp when
     * shareDo wrote it. Otherwise it refetches. url_id and url_key are not required here.
     */
    @Override
    public void clickQQ(String imgUrl) {
        // A missing stored id reads as "default". That blocks the cached path and makes shareDo
        // open login after fetching.
        String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
        // Reloads the cache on every click, so a row written by an earlier shareDo is picked up
        // here.
        getShareData();
        if(
                url_time.equals("default")||
                        url_title.equals("default")||
                        url_type.equals("default")||
                        url_redirect_url.equals("default")||
                        url_content.equals("default")||
                        url_img.equals("default")
                ){
            // Any unfilled field means there is no usable cache, so the info is fetched.
            shareDo("QQ", user_id);
        }else if(url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
            shareBaen = new ShareBaen();
            shareBaen.setTitle(url_title);
            shareBaen.setType(url_type);
            shareBaen.setRedirect_url(url_redirect_url);
            shareBaen.setContent(url_content);
            shareBaen.setImg(url_img);
            // The shared link is redirect_url plus ?t=type&pid=user id; for redirect_url r, type 2
            // and id 15 it is r?t=2&pid=15. ShareFriendsQQ takes the link second and the content
            // third.
            share.ShareFriendsQQ(shareBaen.getTitle(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getContent(),shareBaen.getImg());
        }else{
            // Stale stamp or no user id, so it refetches. shareDo then opens login instead of
            // sharing when there is no id.
            shareDo("QQ", user_id);
        }
    }

    /**
     * Same cache-or-fetch rule as clickQQ, with "QQ_Zone" as the shareDo type.
     */
    @Override
    public void clickZone(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
        getShareData();
        if(
                url_time.equals("default")||
                        url_title.equals("default")||
                        url_type.equals("default")||
                        url_redirect_url.equals("default")||
                        url_content.equals("default")||
                        url_img.equals("default")
                ){
            shareDo("QQ_Zone", user_id);
        }else if(url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
            shareBaen = new ShareBaen();
            shareBaen.setTitle(url_title);
            shareBaen.setType(url_type);
            shareBaen.setRedirect_url(url_redirect_url);
            shareBaen.setContent(url_content);
            shareBaen.setImg(url_img);
            // ShareQQZone takes the content before the link, unlike ShareFriendsQQ.
            share.ShareQQZone(shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
        }else{
            shareDo("QQ_Zone", user_id);
        }
    }

    /**
     * Same rule as clickQQ with the "Wechat" type. ShareWX also takes this activity as its first
     * argument.
     */
    @Override
    public void clickWeChat(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
        getShareData();
        if(
                url_time.equals("default")||
                        url_title.equals("default")||
                        url_type.equals("default")||
                        url_redirect_url.equals("default")||
                        url_content.equals("default")||
                        url_img.equals("default")
                ){
            shareDo("Wechat", user_id);
        }else if(url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
            shareBaen = new ShareBaen();
            shareBaen.setTitle(url_title);
            shareBaen.setType(url_type);
            shareBaen.setRedirect_url(url_redirect_url);
            shareBaen.setContent(url_content);
            shareBaen.setImg(url_img);
            share.ShareWX(this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
        }else{
            shareDo("Wechat", user_id);
        }
    }

    /**
     * Same rule with "Wechat_Firends". That spelling must match the branch in shareDo, or the
     * fetch shares nothing.
     */
    @Override
    public void clickWeChatFrinds(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
        getShareData();
        if(
                url_time.equals("default")||
                        url_title.equals("default")||
                        url_type.equals("default")||
                        url_redirect_url.equals("default")||
                        url_content.equals("default")||
                        url_img.equals("default")
                ){
            shareDo("Wechat_Firends", user_id);
        }else if(url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
            shareBaen = new ShareBaen();
            shareBaen.setTitle(url_title);
            shareBaen.setType(url_type);
            shareBaen.setRedirect_url(url_redirect_url);
            shareBaen.setContent(url_content);
            shareBaen.setImg(url_img);
            share.ShareFriendsWX(this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
        }else{
            shareDo("Wechat_Firends", user_id);
        }
    }

    /**
     * Same rule with "sign_wbo".
     */
    @Override
    public void clickWbo(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
        getShareData();
        if(
                url_time.equals("default")||
                        url_title.equals("default")||
                        url_type.equals("default")||
                        url_redirect_url.equals("default")||
                        url_content.equals("default")||
                        url_img.equals("default")
                ){
            shareDo("sign_wbo", user_id);
        }else if(url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
            shareBaen = new ShareBaen();
            shareBaen.setTitle(url_title);
            shareBaen.setType(url_type);
            shareBaen.setRedirect_url(url_redirect_url);
            shareBaen.setContent(url_content);
            shareBaen.setImg(url_img);
            // ShareSign gets no title: only content, image and link, in that order.
            share.ShareSign(shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id);
        }else{
            shareDo("sign_wbo", user_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("AboutActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
    }

    // Fetches share info from the server, caches it, then shares to the chosen platform
    private void shareDo(final String type,final String user_id){
        shareMap.put("key","fx_url");
        // The dialog is shown before the request and dismissed first in every callback, on success
        // or failure.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // This local ShareBaen hides the field of the same name. A null parse result skips
                // both caching and sharing, so only the dialog dismissal happens.
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen!=null) {

                    // Writes the single type "0" row: it inserts when none exists and updates
                    // otherwise. Either way it stores the current isFormat01 stamp that the click
                    // methods later compare against.
                    Cursor cursor = shareDbHelper.selectByType("0");
                    if(cursor.getCount()<1){
                        shareDbHelper.shareInsert(
                                shareBaen.getId(),
                                shareBaen.getKey(),
                                shareBaen.getContent(),
                                shareBaen.getImg(),
                                shareBaen.getRedirect_url(),
                                DateUtils.isFormat01(System.currentTimeMillis()+""),
                                shareBaen.getTitle(),
                                shareBaen.getType()
                        );
                    }else{
                        shareDbHelper.shareUpdate(
                                shareBaen.getId(),
                                shareBaen.getKey(),
                                shareBaen.getContent(),
                                shareBaen.getImg(),
                                shareBaen.getRedirect_url(),
                                DateUtils.isFormat01(System.currentTimeMillis()+""),
                                shareBaen.getTitle(),
                                shareBaen.getType()
                        );
                    }
                    cursor.close();

                    // The cache is written even when there is no user id; only the share itself
                    // depends on the id.
                    if(!user_id.equals("default")){
                        // type must be one of the five strings the click methods pass; any other
                        // value shares nothing.
                        if(type.equals("QQ")){
                            share.ShareFriendsQQ(shareBaen.getTitle(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getContent(),shareBaen.getImg());
                        }else if(type.equals("QQ_Zone")){
                            share.ShareQQZone(shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("Wechat")){
                            share.ShareWX(AboutActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("Wechat_Firends")){
                            share.ShareFriendsWX(AboutActivity.this,shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id,shareBaen.getImg());
                        }else if(type.equals("sign_wbo")){
                            share.ShareSign(shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url()+"?t="+shareBaen.getType()+"&pid="+user_id);
                        }
                    }else{
                        // FLAG_ACTIVITY_SINGLE_TOP avoids launching a second login screen when one
                        // is already on top of the task.
                        startActivity(new Intent(AboutActivity.this,
                                LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // Both failure callbacks dismiss the dialog and show the message as a toast;
                // nothing is cached.
                dialog.dismiss();
                ToastManager.showShort(AboutActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(AboutActivity.this,error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStack pairs with the setStack call in getView.
        removeStack(this);
        // Passes the "share_do" tag that shareDo gave its request.
        MyApplication.getInstance().cancelRequest("share_do");
    }
}
