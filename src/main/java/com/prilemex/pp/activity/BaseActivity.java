/*
 * Base screen for the app's activities: it inflates a shared header-and-content layout, puts each
 * subclass's title and view into it, and wires the back button and a pop-up menu. The menu can
 * share a product through QQ, QQ Zone, WeChat, WeChat friends or Weibo. Share content comes from a
 * local database row if that row is stamped with today's value, and is fetched from the server and
 * stored otherwise. Static registries of open activities let the menu's home action finish every
 * tracked screen. setProType must run after onCreate, because it uses the header views that
 * onCreate finds.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.AddPopWindow;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Subclasses supply the body view and the title text. They also decide, through setProType,
 * whether the share menu is shown.
 */
public abstract class BaseActivity extends FragmentActivity {
    public ImageView img_back;
    private TextView txt_title;
    public ImageView img_pro_meum;
    private LinearLayout lin_content;
    public View header;
    public ImageView img_help;
    public ImageView img_share;
    private TextView txt_dh_record;
    /**
     * Static, so it is shared by every activity in the process. Entries stay until they are
     * replaced under the same key.
     */
    private static Map<String, Activity> mapActivity = new HashMap<>();
    /**
     * Static list of tracked activities, filled and emptied only through setStack and removeStack.
     * backHome finishes each entry in it.
     */
    private static Stack<Activity> stack = new Stack<>();
    private Dialog dialog;
    private Share share;
    private Gson gson;
    private String proType;
    private ShareDbHelper shareDbHelper;
    /**
     * The goods_* fields start as the marker "default" and hold the last cached share row read by
     * getShareData. Once a row has been read, later calls never reset them to the marker.
     */
    private String goods_id= "default";
    private String goods_title= "default";
    private String goods_content= "default";
    private String goods_img= "default";
    private String goods_key= "default";
    private String goods_type= "default";
    private String goods_time= "default";
    private String goods_redirect_url= "default";
    private ShareBaen shareBaen;
    /**
     * Query parameters for the share-info request. shareDo always sets "key" to the same value.
     */
    private Map<String, String> shareMap = new HashMap<>();

    public abstract View getView();
    public abstract String initTitle();

    /**
     * proType starts empty, so the share menu stays hidden until setProType is called with a
     * non-empty type.
     */
    public BaseActivity(){
        shareMap.clear();
        gson = new Gson();
        proType = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        StatusBar.getIntanst(this).init();
        // setView must run before the next lines, because txt_title and lin_content are null until
        // it finds them.
        setView();
        txt_title.setText(initTitle());
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        // getView is called once per creation, and its result is appended below the shared header.
        lin_content.addView(getView());
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_pro_meum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPopWindow addPopWindow = new AddPopWindow(BaseActivity.this);
                addPopWindow.showPopupWindow(img_pro_meum);
                addPopWindow.setOnProMeumListener(new AddPopWindow.OnProMeumListener() {
                    @Override
                    public void proShare() {
                        DialogUtils.getInstance().showDialogShare(BaseActivity.this, RequestUrl.SHARE_LOG);
                    }

                    @Override
                    public void backHome() {
                        // The main activity is switched to its default page first, then each
                        // tracked activity is finished. finish does not remove entries here, so
                        // the stack only shrinks if the activities call removeStack themselves.
                        MyApplication.getInstance().getMainActivity().setDefaultPage();
                        for (int i=0;i<stack.size();i++){
                            stack.get(i).finish();
                        }
                    }
                });
            }
        });
    }
    /**
     * Copies every column of the rows with share type "1" into the goods_* fields. With several
     * rows the last one wins. With no rows the fields keep their previous values, which are the
     * "default" markers on first use.
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper.selectByType("1");
        while (cursor.moveToNext()){
            goods_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            goods_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            goods_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            goods_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            goods_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            goods_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            goods_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            goods_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    void setView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        img_pro_meum = (ImageView) findViewById(R.id.img_pro_meum);
        img_share = (ImageView) findViewById(R.id.img_share);
        txt_dh_record = (TextView) findViewById(R.id.txt_dh_record);
        img_help = (ImageView) findViewById(R.id.img_help);
        header = findViewById(R.id.header);
    }
    /**
     * Turns the share menu on or off and registers the share-target callbacks. The shared database
     * helper and the loading dialog are created here, and getShareData and shareDo need both.
     * user_id is read once, so a login after this call is only seen when setProType runs again.
     */
    public void setProType(String proType,final String id){
        this.proType = proType;
        shareDbHelper = ShareDbHelper.getInstance(this);
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        if (!TextUtils.isEmpty(proType)){
            img_pro_meum.setVisibility(View.VISIBLE);
            share = new Share();
            // A missing "id" preference yields the "default" marker. shareDo treats that marker as
            // not logged in.
            final String user_id = SharedPreferencesUtil.getIntanst().get(this,"id","default").toString();
            DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {

                @Override
                public void clickQQ(String imgUrl) {
                    // All five click handlers follow the same pattern. Each reloads the cached
                    // row, then fetches from the server if any checked field still holds the
                    // marker. It shares from the cache if the stored time equals today's formatted
                    // value, and fetches again otherwise. goods_id and goods_key are not part of
                    // the check.
                    getShareData();
                    if (goods_time.equals("default")||goods_title.equals("default")||goods_type.equals("default")||goods_redirect_url.equals("default")||goods_content.equals("default")||goods_img.equals("default")){
                        shareDo("QQ", user_id,id);
                    }else if (goods_time.equals(DateUtils.isFormat01(""+System.currentTimeMillis()))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(goods_title);
                                shareBaen.setType(goods_type);
                                shareBaen.setRedirect_url(goods_redirect_url);
                                shareBaen.setContent(goods_content);
                                shareBaen.setImg(goods_img);
                                // The link is built from the cached bean and the id given to
                                // setProType. The same call shape is used when shareDo shares
                                // fresh data.
                                share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen,id),shareBaen.getContent(),shareBaen.getImg());
                    }else {
                        shareDo("QQ",user_id,id);
                    }

                }

                @Override
                public void clickZone(String imgUrl) {
                    // Same decision as clickQQ, with the QQ Zone target name passed to shareDo.
                    getShareData();
                    if (goods_time.equals("default")||goods_title.equals("default")||goods_type.equals("default")||goods_redirect_url.equals("default")||goods_content.equals("default")||goods_img.equals("default")){
                        shareDo("QQ_Zone",user_id,id);
                    }else if (goods_time.equals(DateUtils.isFormat01(""+System.currentTimeMillis()))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(goods_title);
                                shareBaen.setType(goods_type);
                                shareBaen.setRedirect_url(goods_redirect_url);
                                shareBaen.setContent(goods_content);
                                shareBaen.setImg(goods_img);
                                // QQ Zone takes the content before the URL, unlike the QQ friend
                                // share.
                                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                    }else {
                        shareDo("QQ_Zone",user_id,id);
                    }
                }

                @Override
                public void clickWeChat(String imgUrl) {
                    // Same decision as clickQQ, with the WeChat target name passed to shareDo.
                    getShareData();
                    if (goods_time.equals("default")||goods_title.equals("default")||goods_type.equals("default")||goods_redirect_url.equals("default")||goods_content.equals("default")||goods_img.equals("default")){
                        shareDo("Wechat",user_id,id);
                    }else if (goods_time.equals(DateUtils.isFormat01(""+System.currentTimeMillis()))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(goods_title);
                                shareBaen.setType(goods_type);
                                shareBaen.setRedirect_url(goods_redirect_url);
                                shareBaen.setContent(goods_content);
                                shareBaen.setImg(goods_img);
                                share.ShareWX(BaseActivity.this,shareBaen.getTitle(),shareBaen.getContent(),RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                    }else {
                        shareDo("Wechat",user_id,id);
                    }
                }

                @Override
                public void clickWeChatFrinds(String imgUrl) {
                    // Same decision as clickQQ, with the WeChat-friends target name passed to
                    // shareDo. The spelling of that target name must match the branch in shareDo.
                    getShareData();
                    if (goods_time.equals("default")||goods_title.equals("default")||goods_type.equals("default")||goods_redirect_url.equals("default")||goods_content.equals("default")||goods_img.equals("default")){
                        shareDo("Wechat_Firends",user_id,id);
                    }else if (goods_time.equals(DateUtils.isFormat01(""+System.currentTimeMillis()))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(goods_title);
                                shareBaen.setType(goods_type);
                                shareBaen.setRedirect_url(goods_redirect_url);
                                shareBaen.setContent(goods_content);
                                shareBaen.setImg(goods_img);
                                share.ShareFriendsWX(BaseActivity.this,shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                    }else {
                        shareDo("Wechat_Firends",user_id,id);
                    }
                }

                @Override
                public void clickWbo(String imgUrl) {
                    // Same decision as clickQQ, with the Weibo target name passed to shareDo. This
                    // share takes no title.
                    getShareData();
                    if (goods_time.equals("default")||goods_title.equals("default")||goods_type.equals("default")||goods_redirect_url.equals("default")||goods_content.equals("default")||goods_img.equals("default")){
                        shareDo("sign_wbo",user_id,id);
                    }else if (goods_time.equals(DateUtils.isFormat01(""+System.currentTimeMillis()))){
                                shareBaen = new ShareBaen();
                                shareBaen.setTitle(goods_title);
                                shareBaen.setType(goods_type);
                                shareBaen.setRedirect_url(goods_redirect_url);
                                shareBaen.setContent(goods_content);
                                shareBaen.setImg(goods_img);
                                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen,id));
                    }else {
                        shareDo("sign_wbo",user_id,id);
                    }

                }
            });
        }else {
            // An empty or null type hides the menu and registers no share callbacks.
            img_pro_meum.setVisibility(View.GONE);
        }

    }
    /**
     * Stores the activity under key and replaces any earlier entry. The map holds the reference
     * until it is overwritten.
     */
    public static void setMapActivity(Activity activity,String key){
        mapActivity.put(key,activity);
    }

    public static Activity getMapActivity(String key){
        // Returns the stored activity, or null when nothing is stored under key.
        return mapActivity.get(key) != null ? mapActivity.get(key) : null;
    }

    public static void setStack(Activity activity){
        stack.add(activity);
    }

    public static void removeStack(Activity activity){
        stack.remove(activity);
    }

    public static Stack<Activity> getStack(){
        return stack;
    }

    /**
     * Fetches share content from the server, saves it with today's stamp, then shares to the
     * chosen target. type must be one of the five names used by the click handlers, or nothing is
     * shared. The loading dialog is shown before the request and dismissed on every callback path.
     */
    private void shareDo(final String type,final String user_id,final String id){
        shareMap.put("key","fx_shangpin");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // A null parse result skips both the database write and the share. The dialog has
                // already been dismissed.
                ShareBaen shareBaen = gson.fromJson(result,ShareBaen.class);
                if (shareBaen != null){
                    Cursor cursor = shareDbHelper.selectByType("1");
                    // Keeps a single type "1" row: the first fetch inserts it, and later fetches
                    // update it in place with a fresh time stamp.
                    if (cursor.getCount()<1){
                        shareDbHelper.shareInsert(shareBaen.getId(),shareBaen.getKey(),shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url(), DateUtils.isFormat01(""+System.currentTimeMillis()),shareBaen.getTitle(),shareBaen.getType());
                    }else {
                        shareDbHelper.shareUpdate(shareBaen.getId(),shareBaen.getKey(),shareBaen.getContent(),shareBaen.getImg(),shareBaen.getRedirect_url(), DateUtils.isFormat01(""+System.currentTimeMillis()),shareBaen.getTitle(),shareBaen.getType());
                    }
                    cursor.close();

                    // Still having the preference marker means no user id was stored. The fetched
                    // data is cached, but the user is sent to login instead of sharing.
                    if (!user_id.equals("default")){
                        if (type.equals("QQ")){
                            share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen,id),shareBaen.getContent(),shareBaen.getImg());
                        }else if (type.equals("QQ_Zone")){
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                        }else if (type.equals("Wechat")){
                            share.ShareWX(BaseActivity.this,shareBaen.getTitle(),shareBaen.getContent(),RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                        }else if (type.equals("Wechat_Firends")){
                            share.ShareFriendsWX(BaseActivity.this,shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen,id),shareBaen.getImg());
                        }else if (type.equals("sign_wbo")){
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), RequestUrl.getShareUrl(shareBaen,id));
                        }
                    }else {
                        // FLAG_ACTIVITY_SINGLE_TOP reuses a login screen already on top instead of
                        // stacking another.
                        startActivity(new Intent(BaseActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }

                }
            }

            @Override
            public void requestError(String e) {
                // Request failure and server error both dismiss the dialog and show the message as
                // a short toast. Nothing is written to the database.
                dialog.dismiss();
                ToastManager.showShort(BaseActivity.this,e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(BaseActivity.this,error);
            }
        });
    }

    /**
     * Exposes the header's record label so subclasses can show and use it. It is null before
     * onCreate.
     */
    public TextView getTxt_dh_record(){
        return txt_dh_record;
    }

    /**
     * Overridden with an empty body, so no superclass trim-memory handling runs for these
     * activities.
     */
    @Override
    public void onTrimMemory(int level) {


    }
}
