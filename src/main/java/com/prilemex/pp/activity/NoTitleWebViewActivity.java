package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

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
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered below as the DialogUtils.ShareZhuanQian receiver, so the share dialog's choices
 * arrive in the click methods.
 */
public class NoTitleWebViewActivity extends Activity implements DialogUtils.ShareZhuanQian {

    private String url;
    private WebView webView;
    private ImageView img_back;
    private Dialog dialog;
    private Share share;
    private ShareBaen shareBaen;
    private ShareDbHelper shareDbHelper;

    /**
     * The url_* fields start as the "default" sentinel, and the click methods treat any checked
     * field still equal to "default" as no cached data. Nothing resets them between clicks, so if
     * getShareData later finds no row they keep whatever an earlier read stored.
     */
    private String url_id = "default";
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_redirect_url = "default";

    /**
     * Request parameters for shareDo; it only ever holds key=fx_url.
     */
    private Map<String, String> shareMap = new HashMap<>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBar.getIntanst(this).statusBarHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title_web_view);
        url = getIntent().getStringExtra("url");
        // Created once and reused by the WebViewClient callbacks and by shareDo, so it must exist
        // before initWebView starts the first load.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        shareDbHelper = new ShareDbHelper(this);
        share = new Share();
        // Makes this activity the receiver of the share dialog's clicks, which land in clickQQ,
        // clickZone, clickWeChat, clickWeChatFrinds and clickWbo.
        DialogUtils.getInstance().setShareZhuanQian(this);
        initView();
        initWebView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // JavaScript is enabled so the page's scripts run, and windows may be opened by script
        // without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Adds this activity to BaseActivity's stack; onDestroy removes it again.
        BaseActivity.setStack(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for every page start, redirects included; onPageFinished or
                // onReceivedError dismisses the dialog.
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An invite link opens the share dialog instead of navigating. Returning true
                // keeps the WebView on the current page, while false lets the WebView load every
                // other URL itself.
                if (!TextUtils.isEmpty(url) && url.startsWith("toyun://invite")) {
                    DialogUtils.getInstance().showDialogShare(NoTitleWebViewActivity.this, "");
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dialog.dismiss();
                ToastManager.showShort(NoTitleWebViewActivity.this, "加载失败");
            }
        });

        // Runs after the client is set, so the first onPageStarted already shows the loading
        // dialog.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeStack(this);
    }

    @Override
    public void clickQQ(String imgUrl) {
        // The user id is read from preferences key "id" and falls back to "default" when none is
        // stored.
        final String user_id = SharedPreferencesUtil.getIntanst().get(NoTitleWebViewActivity.this, "id", "default").toString();
        // Must run before the checks below, which read only the fields it fills.
        getShareData();
        // url_id and url_key are not checked here; the other six fields must all hold real values.
        if (!url_time.equals("default")
                && !url_title.equals("default")
                && !url_type.equals("default")
                && !url_redirect_url.equals("default")
                && !url_content.equals("default")
                && !url_img.equals("default")) {//数据库有存储数据
            // Reuses the row only if it was saved on the same formatted date. A row written by
            // shareDo earlier today matches and is shared directly; a row from a previous day
            // falls through to shareDo.
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {//是否为同一天
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // The shared link is redirect_url + "?t=" + type + "&pid=" + user id. For example,
                // redirect_url "R", type "2" and user id "17" give "R?t=2&pid=17".
                share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
            } else {//不为当天的存储数据
                shareDo("QQ", user_id);
            }
        } else {
            shareDo("QQ", user_id);
        }
    }

    @Override
    public void clickZone(String imgUrl) {
        final String user_id = SharedPreferencesUtil.getIntanst().get(NoTitleWebViewActivity.this, "id", "default").toString();
        getShareData();
        if (!url_time.equals("default")
                && !url_title.equals("default")
                && !url_type.equals("default")
                && !url_redirect_url.equals("default")
                && !url_content.equals("default")
                && !url_img.equals("default")) {//数据库有存储数据
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("QQ_Zone", user_id);
            }
        } else {
            shareDo("QQ_Zone", user_id);
        }
    }

    @Override
    public void clickWeChat(String imgUrl) {
        final String user_id = SharedPreferencesUtil.getIntanst().get(NoTitleWebViewActivity.this, "id", "default").toString();
        getShareData();
        if (!url_time.equals("default")
                && !url_title.equals("default")
                && !url_type.equals("default")
                && !url_redirect_url.equals("default")
                && !url_content.equals("default")
                && !url_img.equals("default")) {//数据库有存储数据
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareWX(NoTitleWebViewActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("Wechat", user_id);
            }
        } else {
            shareDo("Wechat", user_id);
        }
    }

    @Override
    public void clickWeChatFrinds(String imgUrl) {
        final String user_id = SharedPreferencesUtil.getIntanst().get(NoTitleWebViewActivity.this, "id", "default").toString();
        getShareData();
        if (!url_time.equals("default")
                && !url_title.equals("default")
                && !url_type.equals("default")
                && !url_redirect_url.equals("default")
                && !url_content.equals("default")
                && !url_img.equals("default")) {//数据库有存储数据
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareFriendsWX(NoTitleWebViewActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("Wechat_Firends", user_id);
            }
        } else {
            shareDo("Wechat_Firends", user_id);
        }
    }

    @Override
    public void clickWbo(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(NoTitleWebViewActivity.this, "id", "default").toString();
        getShareData();
        if (!url_time.equals("default")
                && !url_title.equals("default")
                && !url_type.equals("default")
                && !url_redirect_url.equals("default")
                && !url_content.equals("default")
                && !url_img.equals("default")) {//数据库有存储数据
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
            } else {
                shareDo("sign_wbo", user_id);
            }
        } else {
            shareDo("sign_wbo", user_id);
        }
    }

    /**
     * Copies every column of each type-"0" row into the url_* fields. Because the loop overwrites
     * them, the last row wins; with zero rows, the fields keep their previous values.
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper.selectByType("0");
        while (cursor.moveToNext()) {
            url_id = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            url_key = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            url_content = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            url_redirect_url = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            url_img = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            url_time = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            url_title = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            url_type = cursor.getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        // The cursor is closed here on every path, since the loop has no early exit.
        cursor.close();
    }

    /**
     * The type string picks the share target below, and user_id becomes the pid parameter of the
     * link.
     */
    private void shareDo(final String type, final String user_id) {
        shareMap.put("key", "fx_url");
        // Each of the three callbacks dismisses the dialog again.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                // Gson yields null for an empty body, and in that case nothing is stored or
                // shared.
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    Cursor cursor = shareDbHelper.selectByType("0");
                    // Inserts when no type-"0" row exists and updates otherwise. Either way the
                    // row is stamped with today's date, so later clicks on the same day take the
                    // cached path.
                    if (cursor.getCount() < 1) {//数据库没有存储数据
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    } else {//数据库有数据，更新数据
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    }
                    // The cursor was needed only for its count.
                    cursor.close();
                    // A user id still equal to "default" means no id is stored. Instead of
                    // sharing, LoginActivit01 is opened, with FLAG_ACTIVITY_SINGLE_TOP so an
                    // instance already on top is reused.
                    if (!user_id.equals("default")) {
                        // These strings must match those the click methods pass exactly. An
                        // unmatched type still updates the database but shares nothing.
                        if (type.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getContent(), shareBaen.getImg());
                        } else if (type.equals("QQ_Zone")) {
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat")) {
                            share.ShareWX(NoTitleWebViewActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat_Firends")) {
                            share.ShareFriendsWX(NoTitleWebViewActivity.this, shareBaen.getTitle(), shareBaen.getContent(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("sign_wbo")) {
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                        }
                    } else {
                        startActivity(new Intent(NoTitleWebViewActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                // A failed request leaves the database untouched; only the message is shown.
                dialog.dismiss();
                ToastManager.showShort(NoTitleWebViewActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(NoTitleWebViewActivity.this, error);
            }
        });
    }
}
