package com.prilemex.pp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prilemex.pp.R;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.IndianaTipsBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityListDetailsActivity extends BaseActivity implements DialogUtils.ShareZhuanQian {
    /**
     * Static, so it is shared by every instance and readable from other classes; this class only
     * ever writes "activity_yes" to it, when the page opens the recharge screen.
     */
    public static String type = "activity_no";

    private String title;

    private ProgressBar pro_bar;
    private View view;
    private WebView web_view;
    private String url;
    private boolean isFirst = true;
    private Dialog dialog;

    private Gson gson = new Gson();

    private DBHelper dbHelper;

    //Share
    private String url_id = "default";
    /**
     * Each url_* field starts as the marker "default". getShareData overwrites them from the
     * cache, and any of the checked fields still equal to "default" makes a click method fetch
     * from the server instead of sharing directly.
     */
    private String url_title = "default";
    private String url_content = "default";
    private String url_img = "default";
    private String url_key = "default";
    private String url_type = "default";
    private String url_time = "default";
    private String url_redirect_url = "default";
    /**
     * Request parameters for shareDo; it puts "key" each time, so the map keeps one entry no
     * matter how often sharing is retried.
     */
    private Map<String, String> shareMap = new HashMap<String, String>();
    private ShareBaen shareBaen;
    private ShareDbHelper shareDbHelper;
    private Share share;

    //图片加载
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Holds the last object built by setProductDetailsBaen and is replaced on every shopcart link.
     */
    private ProductDetailsBaen productDetailsBaen;

    @Override
    public String initTitle() {
        // Html.fromHtml drops markup and resolves entities, so an extra such as "A &amp; B"
        // becomes the title "A & B".
        title = Html.fromHtml(getIntent().getStringExtra("title")).toString();
        return title;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView() {
        // Builds the whole screen. Besides the layout, it creates the helpers the share flow
        // needs, so the click methods and shareDo depend on this having run first.
        view = LayoutInflater.from(this).inflate(R.layout.activity_activity_list_details, null);

        dbHelper = DBHelper.getInstance(this);
        // The loading dialog is created once here; shareDo shows it before each request and every
        // request callback dismisses it.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        shareDbHelper = new ShareDbHelper(this);
        share = new Share();
        // Registers this activity with the shared DialogUtils instance so the share dialog's
        // button presses reach clickQQ, clickZone and the other click methods.
        DialogUtils.getInstance().setShareZhuanQian(this);

        url = getIntent().getStringExtra("url");

        pro_bar = (ProgressBar) view.findViewById(R.id.pro_bar);

        web_view = (WebView) view.findViewById(R.id.web_view);
        WebSettings webSettings = web_view.getSettings();

        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Paired with removeStack in onDestroy, so the activity leaves the stack when it is
        // destroyed.
        setStack(this);

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverrideUrl_flag = false;
                if (url != null && url.startsWith("toyun://callCamera")) {
                    Intent intent = new Intent(ActivityListDetailsActivity.this, TheSunActivity.class);
                    intent.putExtra("status", "person");
                    startActivity(intent);
                    shouldOverrideUrl_flag = true;
                } else if (url != null && url.startsWith("toyun://recharge")) {
                    Intent intent = new Intent(ActivityListDetailsActivity.this, UserRechargeActivity.class);
                    intent.putExtra("type", "activity_url");
                    startActivity(intent);
                    // Marks that recharge was started from an activity page, in addition to the
                    // "activity_url" extra passed to UserRechargeActivity.
                    type = "activity_yes";
                    shouldOverrideUrl_flag = true;
                } else if (url != null && url.startsWith("toyun://share")) {
                    // Logged-in users go to TheSunActivity; others are sent to LoginActivit01.
                    // FLAG_ACTIVITY_SINGLE_TOP reuses that screen when it is already on top
                    // instead of stacking a copy.
                    if (HttpRequest.getInstance().isLogin(ActivityListDetailsActivity.this)) {
                        Intent intent = new Intent(ActivityListDetailsActivity.this, TheSunActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("status", "person");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ActivityListDetailsActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                    shouldOverrideUrl_flag = true;
                } else if (url != null && url.startsWith("toyun://shopcart")) {
                    String pex = "toyun://shopcart?'";
                    String strs = url.substring(pex.length(), url.length() - 1);
                    // Gson returns null for an empty payload, in which case no dialog is shown but
                    // the link is still consumed.
                    IndianaTipsBaen indianaTipsBaen = gson.fromJson(strs, IndianaTipsBaen.class);
                    if (indianaTipsBaen != null) {
                        DialogUtils.getInstance().showIndianaDialog(ActivityListDetailsActivity.this, indianaTipsBaen.getThumb(), mDisplayImageOptions,
                                indianaTipsBaen.getId(), setProductDetailsBaen(indianaTipsBaen), DialogUtils.MY_INDIANA,indianaTipsBaen.getShenyurenshu());
                    }
                    shouldOverrideUrl_flag = true;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://goods_info")) {
                    String pex = "toyun://goods_info?";
                    String id = url.substring(pex.length(), url.length());
                    Intent intent = new Intent(ActivityListDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type","tips");
                    startActivity(intent);
                    shouldOverrideUrl_flag = true;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://invite")) {
                    // Opens the share dialog; the channel the user then picks arrives in one of
                    // the click methods.
                    DialogUtils.getInstance().showDialogShare(ActivityListDetailsActivity.this, "");
                    shouldOverrideUrl_flag = true;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://coupon_goods_detail")) {
                    // Takes the text after the first "?" and trims it. Without a "?", indexOf
                    // returns -1, so the start becomes 0 and the whole link is passed as the id.
                    String id = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    Intent intent = new Intent(ActivityListDetailsActivity.this, CouponProductDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    shouldOverrideUrl_flag = true;
                } else {
                    // Links of any other scheme go to the default WebViewClient, which lets the
                    // WebView load them itself.
                    shouldOverrideUrl_flag = super.shouldOverrideUrlLoading(view, url);
                }
                return shouldOverrideUrl_flag;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The client is attached before loading, so links followed from the very first page are
        // already intercepted.
        web_view.loadUrl(url);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100; any later value below 100, such as a new navigation, shows
                // it again.
                pro_bar.setProgress(newProgress);
                if (newProgress == 100) {
                    pro_bar.setVisibility(View.GONE);
                } else {
                    if (pro_bar.getVisibility() == View.GONE) {
                        pro_bar.setVisibility(View.VISIBLE);
                    }
                    pro_bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        web_view.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the link is handed to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name, so the analytics agent can pair them and measure
        // time spent on this screen.
        MobclickAgent.onPageStart("ActivityListDetailsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityListDetailsActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
    }

    @Override
    public void clickQQ(String imgUrl) {
        // The stored user id, or "default" when none is saved, which is later treated as not
        // logged in.
        String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        // Refreshes the url_* fields from the cache before they are checked.
        getShareData();
        if ((!url_time.equals("default")) && (!url_title.equals("default")) &&
                (!url_type.equals("default")) && (!url_redirect_url.equals("default")) && (!url_content.equals("default")) && (!url_img.equals("default"))) {
            // The cache counts as current only when its stored stamp equals DateUtils.isFormat01
            // of the current time, the same function shareDo used to stamp it. A cached entry with
            // no user id also falls through to shareDo, which refreshes the cache and then opens
            // login.
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                // The link gets the type and user id as query parameters: redirect "R", type "2"
                // and user "15" give "R?t=2&pid=15". ShareFriendsQQ takes the link before the
                // content.
                share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id,
                        shareBaen.getContent(), shareBaen.getImg());

            } else {
                // The cache is stale or the user id is missing, so shareDo fetches again and
                // shares on the "QQ" channel.
                shareDo("QQ", user_id);
            }

        } else {
            shareDo("QQ", user_id);
        }
    }

    @Override
    public void clickZone(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if ((!url_time.equals("default")) && (!url_title.equals("default")) &&
                (!url_type.equals("default")) && (!url_redirect_url.equals("default")) && (!url_content.equals("default")) && (!url_img.equals("default"))) {
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),
                        shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id,
                        shareBaen.getImg());
            } else {
                shareDo("QQ_Zone", user_id);
            }

        } else {
            shareDo("QQ_Zone", user_id);
        }
    }

    @Override
    public void clickWeChat(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if ((!url_time.equals("default")) && (!url_title.equals("default")) &&
                (!url_type.equals("default")) && (!url_redirect_url.equals("default")) && (!url_content.equals("default")) && (!url_img.equals("default"))) {
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareWX(this, shareBaen.getTitle(), shareBaen.getContent(),
                        shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
            } else {
                shareDo("Wechat", user_id);
            }
        } else {
            shareDo("Wechat", user_id);
        }
    }

    @Override
    public void clickWeChatFrinds(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if ((!url_time.equals("default")) && (!url_title.equals("default")) &&
                (!url_type.equals("default")) && (!url_redirect_url.equals("default")) && (!url_content.equals("default")) && (!url_img.equals("default"))) {
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareFriendsWX(this, shareBaen.getTitle(), shareBaen.getContent(),
                        shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());

            } else {
                shareDo("Wechat_Firends", user_id);
            }

        } else {
            shareDo("Wechat_Firends", user_id);
        }
    }

    @Override
    public void clickWbo(String imgUrl) {
        String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();
        getShareData();
        if ((!url_time.equals("default")) && (!url_title.equals("default")) &&
                (!url_type.equals("default")) && (!url_redirect_url.equals("default")) && (!url_content.equals("default")) && (!url_img.equals("default"))) {
            if (url_time.equals(DateUtils.isFormat01("" + System.currentTimeMillis())) && !user_id.equals("default")) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(url_title);
                shareBaen.setType(url_type);
                shareBaen.setRedirect_url(url_redirect_url);
                shareBaen.setContent(url_content);
                shareBaen.setImg(url_img);
                share.ShareSign(shareBaen.getContent(), shareBaen.getImg(),shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
            } else {
                shareDo("sign_wbo", user_id);
            }

        } else {
            shareDo("sign_wbo", user_id);
        }
    }

    private void getShareData() {
        // Reads the cached rows selected by type "0". If there are several, the last one's values
        // win; if there are none, the fields keep their previous values, which is "default" before
        // any fetch.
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
        cursor.close();
    }

    /**
     * The type parameter names the share channel and hides the static type field inside this
     * method.
     */
    private void shareDo(final String type, final String user_id){
        shareMap.put("key", "fx_url");
        // Shown before the request so the user waits; each of the three callbacks dismisses it.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                // Gson returns null for an empty response, in which case nothing is cached or
                // shared.
                if (shareBaen != null) {
                    Cursor cursor = shareDbHelper.selectByType("0");
                    // Inserts when no type "0" row exists and updates it otherwise, stamping the
                    // current isFormat01 value so the click methods treat it as current.
                    if (cursor.getCount() < 1) {
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(),
                                DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(),
                                DateUtils.isFormat01("" + System.currentTimeMillis()), shareBaen.getTitle(),shareBaen.getType());
                    }
                    cursor.close();
                    // The fresh data is cached even for a user without an id; only the share is
                    // replaced by the login screen.
                    if (!user_id.equals("default")) {
                        // The channel string decides the share method. A string matching none of
                        // these five does nothing after caching.
                        if (type.equals("QQ")) {
                            share.ShareFriendsQQ(shareBaen.getTitle(), shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id,
                                    shareBaen.getContent(), shareBaen.getImg());
                        } else if (type.equals("QQ_Zone")) {
                            share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(),
                                    shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id,
                                    shareBaen.getImg());
                        } else if (type.equals("Wechat")) {
                            share.ShareWX(ActivityListDetailsActivity.this, shareBaen.getTitle(), shareBaen.getContent(),
                                    shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("Wechat_Firends")) {
                            share.ShareFriendsWX(ActivityListDetailsActivity.this, shareBaen.getTitle(), shareBaen.getContent(),
                                    shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id, shareBaen.getImg());
                        } else if (type.equals("sign_wbo")) {
                            share.ShareSign(shareBaen.getContent(), shareBaen.getImg(),
                                    shareBaen.getRedirect_url() + "?t=" + shareBaen.getType() + "&pid=" + user_id);
                        }
                    } else {
                        startActivity(new Intent(ActivityListDetailsActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }

                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                // Both failure paths show the message they receive as a short toast.
                ToastManager.showShort(ActivityListDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(ActivityListDetailsActivity.this, error);
            }
        });
    }

    /**
     * Copies the fields the purchase dialog needs from the link's IndianaTipsBaen into a new
     * ProductDetailsBaen and keeps it in the productDetailsBaen field.
     */
    private ProductDetailsBaen setProductDetailsBaen(IndianaTipsBaen indianaTipsBaen) {
        productDetailsBaen = new ProductDetailsBaen();
        productDetailsBaen.setId(indianaTipsBaen.getId());
        productDetailsBaen.setThumb(indianaTipsBaen.getThumb());
        productDetailsBaen.setSid(indianaTipsBaen.getSid());
        productDetailsBaen.setYuanjia(indianaTipsBaen.getYuanjia());
        productDetailsBaen.setShenyurenshu(indianaTipsBaen.getShenyurenshu());
        productDetailsBaen.setCanyurenshu(indianaTipsBaen.getCanyurenshu());
        productDetailsBaen.setQishu(indianaTipsBaen.getQishu());
        productDetailsBaen.setMoney(indianaTipsBaen.getMoney());
        productDetailsBaen.setTitle(indianaTipsBaen.getTitle());
        productDetailsBaen.setYunjiage(indianaTipsBaen.getYunjiage());
        productDetailsBaen.setZongrenshu(indianaTipsBaen.getZongrenshu());
        return productDetailsBaen;
    }
}
