/*
 * Shares a link carrying the user's id on five channels. getView inflates the layout, builds the
 * loading dialog and hands this activity to the DialogUtils singleton as its share callback.
 * Tapping the share text opens the sheet, and each channel comes back to one of the click*
 * methods. Each click reloads the url_* fields from the local share table via getShareData. If
 * those fields are complete and were saved under the current isFormat01 value, the handler shares
 * at once. Otherwise shareDo fetches fresh data, stores it, and then shares or sends the user to
 * login.
 */
package com.prilemex.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class InvitationPoliteActivity extends BaseActivity implements View.OnClickListener,DialogUtils.ShareZhuanQian {
    private View view;
    private TextView txt_invitation_polite;
    private LinearLayout lin_details;
    //分享model
    private ShareBaen shareBaen;
    //数据库
    private ShareDbHelper shareDbHelper;
    private Share share;
    private Dialog dialog;
    //分享实体类属性
    private String url_id="default";
    private String url_title="default";
    private String url_content="default";
    private String url_img="default";
    private String url_key="default";
    private String url_type ="default";
    private String url_time="default";
    private String url_redirect_url="default";
    /**
     * Request parameters for shareDo. The shown code only puts "key", overwriting the same entry
     * on each call, so the map holds a single pair.
     */
    private Map<String ,String>shareMap=new HashMap<>();
    //json解析工具;
    private Gson gson=new Gson();

    @Override
    public String initTitle() {
        return getResources().getString(R.string.invitation_polite_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_invitation_polite,null);
        lin_details = (LinearLayout) view.findViewById(R.id.lin_details);
        txt_invitation_polite = (TextView) view.findViewById(R.id.txt_invitation_polite);
        txt_invitation_polite.setOnClickListener(this);
        lin_details.setOnClickListener(this);
        share=new Share();
        shareDbHelper=ShareDbHelper.getInstance(this);
        // The loading dialog is built once and reused. shareDo shows it before each request, and
        // every one of its three callbacks dismisses it.
        dialog= DialogUtils.getInstance().showDialogLoad(this);
        // Registers this activity on the DialogUtils singleton as the ShareZhuanQian whose click*
        // methods this class implements.
        DialogUtils.getInstance().setShareZhuanQian(this);
        //添加友盟点击统计
        Map<String, String> map = new HashMap<String, String>();
        map.put("yaoqing", "活动-邀请有礼");
        // One analytics event under the id WDActivityAction, with a single key/value pair, is sent
        // each time the view is built.
        UMengDataStatistics.getIntanst().DataStatistics(InvitationPoliteActivity.this, "WDActivityAction", map);
        //添加活动
        setStack(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_details:
                startActivity(new Intent(this, ActivityDetailsActivity.class));
                break;
            case R.id.txt_invitation_polite:
                // Opens the share sheet with RequestUrl.SHARE_LOG; the channel picked there
                // arrives at one of the click* methods below.
                DialogUtils.getInstance().showDialogShare(InvitationPoliteActivity.this, RequestUrl.SHARE_LOG);
                break;
        }
    }
    //QQ分享
    @Override
    public void clickQQ(String imgUrl) {
        // The saved user id, or "default" when none is stored. Here and in shareDo, "default"
        // means the user is logged out.
        String user_id=SharedPreferencesUtil.getIntanst().get(InvitationPoliteActivity.this,"id","default").toString();
        getShareData();
        // The cached path needs all six checked fields filled, the saved time equal to isFormat01
        // of now (the same form shareDo writes), and a logged-in user. A logged-out user always
        // goes to shareDo, even with fresh cache, which refreshes the table and then opens login.
        if (!url_time.equals("default")&&!url_title.equals("default")&&!url_type.equals("default")&&
                !url_redirect_url.equals("default")&&!url_content.equals("default")&&!url_img.equals("default")){
            //获取当前时间，和本地存储的数据库存储的分享数据的日期对比
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
                // The ShareBaen is rebuilt from the cached fields only to feed the share call.
                shareBaen=new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // The link is built as redirect_url + "?t=" + type + "&pid=" + user id. For
                // example, redirect "r", type "2" and id "15" give "r?t=2&pid=15". The other
                // channels and shareDo build it the same way.
                share.ShareFriendsQQ(shareBaen.getTitle(),shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="
                        +user_id,shareBaen.getContent(),shareBaen.getImg());
            }else {
                shareDo("QQ", user_id);
            }

        }else {
            shareDo("QQ", user_id );
            }
        }

    //获取数据库的分享信息
    private void getShareData(){
        // Reads every row selectByType("0") returns and keeps the last row's values, because each
        // pass overwrites all fields. With no rows, the fields keep whatever they held before. The
        // cursor is closed after the loop.
        Cursor cursor=shareDbHelper.selectByType("0");
        while (cursor.moveToNext()){
            url_id=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_ID));
            url_key=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_KEY));
            url_content=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_CONTENT));
            url_redirect_url=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_REDIRECT_URL));
            url_img=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_IMG));
            url_time=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_TIME));
            url_title=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_TITLE));
            url_type=cursor.getString(cursor.getColumnIndex(shareDbHelper.SHARE_TYPE));
        }
        cursor.close();

    }
    //QQZone分享
    @Override
    public void clickZone(String imgUrl) {
        // Same flow as clickQQ, but ShareQQZone takes title, content, link, image in that order,
        // and "QQ_Zone" is the channel key passed to shareDo.
        String user_id=SharedPreferencesUtil.getIntanst().get(InvitationPoliteActivity.this,"id","default").toString();
        getShareData();
        if (!url_time.equals("default")&&!url_title.equals("default")&&!url_type.equals("default")&&
                !url_redirect_url.equals("default")&&!url_content.equals("default")&&!url_img.equals("default")){
            //获取当前时间，和本地存储的数据库存储的分享数据的日期对比
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
                shareBaen=new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareQQZone(shareBaen.getTitle(),shareBaen.getContent(),shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="
                        +user_id,shareBaen.getImg());
            }else {
                shareDo("QQ_Zone", user_id);
            }

        }else {
            shareDo("QQ_Zone", user_id);
        }
        }
    //WeChat分享
    @Override
    public void clickWeChat(String imgUrl) {
        // Same flow as clickQQ; ShareWX also takes the activity, and the channel key is "Wechat".
        String user_id=SharedPreferencesUtil.getIntanst().get(InvitationPoliteActivity.this,"id","default").toString();
        getShareData();
        if (!url_time.equals("default")&&!url_title.equals("default")&&!url_type.equals("default")&&
                !url_redirect_url.equals("default")&&!url_content.equals("default")&&!url_img.equals("default")){
            //获取当前时间，和本地存储的数据库存储的分享数据的日期对比
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareWX(InvitationPoliteActivity.this, shareBaen.getTitle(), shareBaen.getContent(),
                        shareBaen.getRedirect_url() + "?" + "t=" + shareBaen.getType() + "&" + "pid="+user_id,shareBaen.getImg());

            }else
            {
                shareDo("Wechat", user_id);
            }

        }else {
            shareDo("Wechat", user_id);
        }
    }
    //WeChatFrinds分享
    @Override
    public void clickWeChatFrinds(String imgUrl) {
        // Same flow; the key "Wechat_Firends" must match the spelling shareDo compares against, or
        // nothing is shared.
        String user_id=SharedPreferencesUtil.getIntanst().get(InvitationPoliteActivity.this,"id","default").toString();
        getShareData();
        if (!url_time.equals("default")&&!url_title.equals("default")&&!url_type.equals("default")&&
                !url_redirect_url.equals("default")&&!url_content.equals("default")&&!url_img.equals("default")){
            //获取当前时间，和本地存储的数据库存储的分享数据的日期对比
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))&&!user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareFriendsWX(InvitationPoliteActivity.this, shareBaen.getTitle(), shareBaen.getContent(),
                        shareBaen.getRedirect_url() + "?" + "t=" + shareBaen.getType() + "&" + "pid="+user_id,shareBaen.getImg());

            }else {
                shareDo("Wechat_Firends", user_id);
            }
        }else {
            shareDo("Wechat_Firends", user_id);
            }
    }
    //Sign分享
    @Override
    public void clickWbo(String imgUrl) {
        // ShareSign takes no title: content, image, then link. The channel key is "sign_wbo".
        String user_id=SharedPreferencesUtil.getIntanst().get(InvitationPoliteActivity.this,"id","default").toString();
        getShareData();
        if (!url_time.equals("default")&&!url_title.equals("default")&&!url_type.equals("default")&&
                !url_redirect_url.equals("default")&&!url_content.equals("default")&&!url_img.equals("default")){
            //获取当前时间，和本地存储的数据库存储的分享数据的日期对比
            if (url_time.equals(DateUtils.isFormat01(System.currentTimeMillis()+""))&&!user_id.equals("default")){
                shareBaen=new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?" + "t=" + shareBaen.getType() + "&" + "pid=" +user_id );
            }else {
                shareDo("sign_wbo", user_id );
            }
        }else {
            shareDo("sign_wbo", user_id );
        }
        }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name so the analytics page time pairs up.
        MobclickAgent.onPageStart("InvitationPoliteActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvitationPoliteActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }

    /**
     * Fetches share data from RequestUrl.SHARE_INFO with the tag "share_do", saves it locally,
     * then shares on the channel named by str. str should be one of "QQ", "QQ_Zone", "Wechat",
     * "Wechat_Firends" or "sign_wbo". Any other value still saves the data but shares nothing.
     */
    private void shareDo(final String str, final String user_id){
        shareMap.put("key", "fx_url");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {

            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // The response body is parsed as one ShareBaen; if parsing yields null, nothing is
                // saved or shared.
                ShareBaen shareBaen=gson.fromJson(result, ShareBaen.class);
                if (shareBaen!=null){
                    //保存
                    Cursor cursor=shareDbHelper.selectByType("0");
                    int count=cursor.getCount();
                    cursor.close();
                    if (count<1){
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    }else{
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    }
                    // Login is checked only after saving, so a logged-out user still refreshes the
                    // cache before being sent to LoginActivit01. FLAG_ACTIVITY_SINGLE_TOP keeps a
                    // second copy from launching if that screen is already on top.
                    if(!user_id.equals("default")) {
                        //点击了分享
                        if (str.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?" + "t=" + shareBaen.getType()+"&"+"pid="+user_id, shareBaen.getContent(), shareBaen.getImg());
                        }else if (str.equals("QQ_Zone")){
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="+user_id, shareBaen.getImg());
                        }else if (str.equals("Wechat")){
                            share.ShareWX(InvitationPoliteActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="+user_id, shareBaen.getImg());
                        }else if (str.equals("Wechat_Firends")){
                            share.ShareFriendsWX(InvitationPoliteActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="+user_id, shareBaen.getImg());
                        }else if (str.equals("sign_wbo")){
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url()+"?"+"t="+shareBaen.getType()+"&"+"pid="+user_id);
                        }
                    }else {
                        startActivity(new Intent(InvitationPoliteActivity.this,LoginActivit01.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(InvitationPoliteActivity.this, e);

            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(InvitationPoliteActivity.this, error);

            }


        });

    }
}
