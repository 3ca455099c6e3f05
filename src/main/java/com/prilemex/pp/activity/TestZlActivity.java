/*
 * Turns a pasted item link into share text that carries the user's own affiliate token, using the
 * cookie and token saved from an earlier web login. A btn_ok click pulls a URL from the input,
 * resolves short or redirecting links through an off-screen WebView or getLongLink, and hands the
 * item URL to serach. serach fills the item fields and starts the picture download, then calls
 * selectPlan and getTgwList; getTgwList creates any missing zone and calls getToKen, which builds
 * the text. Later callbacks read fields that earlier callbacks wrote, so these calls only work in
 * that order.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.TaoBaoUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.prilemex.pp.util.VerificationCodeCreate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initTitle and getView override BaseActivity hooks to supply the title and the content view. The
 * activity is itself the click listener for the three views registered in initListener.
 */
public class TestZlActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private Button btn_ok;
    private EditText et_coupon;
    private TextView txt_token, txt_share, txt_purchase,txt_yj;
    private LinearLayout lin_share;


    /**
     * Set in serach to the special campaign whose rate is highest, but only when that rate beats
     * tkRate.
     */
    private String campaign_id = "";
    private String shopKeeper_id = "";
    /**
     * Name that getTgwList looks for among the account's other ad zones; createMtType creates an
     * entry with this name when none matches.
     */
    private String MT_TYPE = "泡优网媒体";
    /**
     * Name of the sub-zone looked for under the MT_TYPE entry; createTgw creates it under site_id
     * when it is absent.
     */
    private String TGW_TYPE = "泡优网媒体推广位";
    /**
     * site_id and adzone_id are set by getTgwList, and seller_id and auction_id by serach.
     * getToKen and selectPlan build their URLs from them, so these stay null until those responses
     * arrive.
     */
    private String site_id, adzone_id, seller_id, auction_id;
    /**
     * Set to true in getTgwList when a matching zone or sub-zone is found; nothing in this class
     * sets them back to false.
     */
    private boolean isMt = false;
    private boolean isTgw = false;
    /**
     * Item picture that bitmapHandler stores and saveImg writes to external storage.
     */
    private Bitmap bitmap = null;
    /**
     * picUrl and content must both be non-empty before the share dialog opens. content first holds
     * the URL taken from the input; after getToKen it holds the finished share text.
     */
    private String picUrl = "";
    private String content = "";
    private WebView webView;
    private Share share;
    private String couponLinkTaoToken;
    private String couponShortLinkUrl;
    private String coupon_info;
    private String coupon_amount;
    private String zk_price;
    private String title;
    private String details_url = "";
    /**
     * Commission rate of the item from the search result, in percent; it is compared with the
     * special campaign rates.
     */
    private float tkRate = 0;
    private Dialog dialog;

    /**
     * Display options for the item picture in the share dialog, with ic_default as the
     * placeholder.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private int screenWidth = 0;
    /**
     * Campaign ids that selectPlan accepts for the seller; cleared and rebuilt on each response.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Raw comma-split entries of the special rate map, kept by serach so selectPlan can match them
     * against usable campaigns.
     */
    private String rateString[];
    /**
     * Rates of the special campaigns that are both listed in rateString and accepted by
     * selectPlan, keyed by campaign id.
     */
    private Map<String, Float> rateMap = new HashMap<>();
    /**
     * c_id is the campaign to apply for and shop_id is its seller; maxYJ is the rate text that
     * applyPlan shows after a successful application.
     */
    private String c_id = "";
    private String shop_id = "";
    private String maxYJ = "";
    /**
     * Read from preferences on each btn_ok click; it holds the string "null" when nothing is
     * stored.
     */
    private String tbToken;
    /**
     * Search endpoint; serach appends the URL-encoded item URL as the query.
     */
    private String cjUrl = "http://pub.alimama.com/items/search.json?q=";
    /**
     * Token endpoint; getToKen appends the auction, zone and site ids.
     */
    private String tklURL = "http://pub.alimama.com/common/code/getAuctionCode.json?scenes=1";
    /**
     * Campaign list endpoint; selectPlan appends seller_id.
     */
    private String selectDxPlan = "http://pub.alimama.com/shopdetail/campaigns.json?oriMemberId=";
    private String applyDxPlan = "http://pub.alimama.com/pubauc/applyForCommonCampaign.json";
    /**
     * Form maps are fields and are reused across calls; each put overwrites the same keys, so only
     * the latest values are sent.
     */
    private Map<String, String> tgwMap = new HashMap<>();
    private Map<String, String> mtMap = new HashMap<>();
    private Map<String, String> applyMap = new HashMap<>();
    /**
     * Receives the downloaded picture from the worker thread started in serach, as message what 1,
     * on the thread that created the handler, then saves it to a fixed PNG path.
     */
    Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bitmap = (Bitmap) msg.obj;
                    // From API 23 on, writing to external storage needs a runtime grant. When the
                    // grant is missing, permission is requested with code 1001, and
                    // onRequestPermissionsResult performs the save once it is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(TestZlActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(TestZlActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            return;
                        } else {
                            saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                        }
                    } else {
                        // Below API 23 the storage permission is granted at install, so the image
                        // is saved at once.
                        saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                    }

            }
        }
    };
    /**
     * Each holds the last URL a WebViewClient finished loading, so a page that finishes again with
     * the same URL starts only one search. They are never cleared, so the same final URL converted
     * a second time in this activity starts no new search.
     */
    private String httpUrl = "";
    private String httpsUrl = "";
    private String flUrl = "";
    /**
     * Item page prefix; the WebView clients append the item id read from the final URL.
     */
    private String tbUrl = "https://item.taobao.com/item.htm?id=";

    @Override
    public String initTitle() {
        return "转链";
    }

    @Override
    public View getView() {
        // Builds the layout. initView must run before initListener, because the listeners attach
        // to the views that initView looks up.
        view = LayoutInflater.from(this).inflate(R.layout.activity_test_zl, null);
        initView();
        initListener();
        screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        share = new Share();
        // getStringExtra returns null when the extra is absent, so details_url may be null here.
        details_url = getIntent().getStringExtra("details_url");
        et_coupon.setText(details_url);
        // Loading dialog shared by every WebViewClient below: it is shown when a page starts and
        // dismissed when the page finishes.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        return view;
    }

    /**
     * Lets a caller replace the link after creation; the input box is updated only after getView
     * has inflated it.
     */
    public void setDetails_url(String details_url) {
        this.details_url = details_url;
        if (et_coupon != null) {
            et_coupon.setText(details_url);
        }
    }

    private void initView() {
        et_coupon = (EditText) view.findViewById(R.id.et_coupon);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        txt_token = (TextView) view.findViewById(R.id.txt_token);
        txt_share = (TextView) view.findViewById(R.id.txt_share);
        txt_purchase = (TextView) view.findViewById(R.id.txt_purchase);
        lin_share = (LinearLayout) view.findViewById(R.id.lin_share);
        txt_yj = (TextView) view.findViewById(R.id.txt_yj);
        // The WebView is never added to the layout. It only follows redirects of short links, so
        // that onPageFinished sees the final URL.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //为了让https 和http混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pages loaded over https may also load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }


    private void initListener() {
        btn_ok.setOnClickListener(this);
        txt_share.setOnClickListener(this);
        txt_purchase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url;
        // url is read only by the btn_ok branch.
        switch (v.getId()) {
            case R.id.txt_share:
                //分享链接
                if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(content)) {
                    ToastManager.showShort(this, "未转链或转链失败");
                } else {
                    showDialog();
                }
                break;
            case R.id.btn_ok:
                url = et_coupon.getText().toString();
                // Both values default to the literal string "null" when nothing is stored, and the
                // cookie check below compares against that string.
                final String cookie = SharedPreferencesUtil.getIntanst().get(TestZlActivity.this, "alimm_cookie", "null").toString();
                tbToken = SharedPreferencesUtil.getIntanst().get(TestZlActivity.this, "alimm_token", "null").toString();
                if (!TextUtils.isEmpty(url)) {
                    // Input that does not contain "http" is ignored without any message.
                    if (url.indexOf("http") >= 0) {//判断有网址的输入
                        String pattern = "[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.][&][%]]*";
                        Pattern p = Pattern.compile(pattern);
                        Matcher m = p.matcher(url);
                        // The loop keeps only the last match, so when the text holds several links
                        // the final one is used. If nothing matches, content keeps its previous
                        // value.
                        while (m.find()) {
                            content = m.group();
                        }
                        // A cookie equal to "null" means no login yet: the login screen opens
                        // instead and cached requests are dropped.
                        if (!cookie.equals("null")) {
                            if (content.startsWith("https://")) {//判断https开头
                                if (content.startsWith("https://s.")) {
                                    //转长链接
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return super.shouldOverrideUrlLoading(view, url);
                                        }

                                        @Override
                                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                            super.onPageStarted(view, url, favicon);
                                            dialog.show();
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            // Only a final URL that differs from the last handled
                                            // one starts a search.
                                            if (!httpsUrl.equals(url)) {
                                                httpsUrl = url;
                                                Uri uri = Uri.parse(url);
                                                String itemId = uri.getQueryParameter("itemId");
                                                if (TextUtils.isEmpty(itemId)) {
                                                    itemId = uri.getQueryParameter("id");
                                                }
                                                if (!TextUtils.isEmpty(itemId)) {
                                                    serach(cookie, tbUrl + itemId);
                                                }
                                            }
                                        }
                                    });
                                    webView.loadUrl(content);

                                } else {
                                    // Any other https link is searched exactly as given.
                                    serach(cookie, content);
                                }
                            } else if (content.startsWith("http://t.")) {//转分类消息
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        return super.shouldOverrideUrlLoading(view, url);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        super.onPageStarted(view, url, favicon);
                                        dialog.show();
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (!flUrl.equals(url)) {
                                            flUrl = url;
                                            Uri uri = Uri.parse(url);
                                            String itemId = uri.getQueryParameter("itemId");
                                            if (!TextUtils.isEmpty(itemId)) {
                                                serach(cookie, tbUrl + itemId);
                                            }
                                        }
                                    }

                                });
                                webView.loadUrl(content);

                            } else if (VerificationCodeCreate.getIntanst().checkUrl(content)) {
                                getLongLink(content, cookie);
                            }
                        } else {
                            startActivity(new Intent(TestZlActivity.this, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            MyApplication.getInstance().clearVolleyCache();
                        }
                    }
                } else {
                    ToastManager.showShort(TestZlActivity.this, "不能为空");
                }
                break;
            case R.id.txt_purchase:
                //一键下单
                if (CheckAPPIsInstall.isTaoBaoClientAvailable(this)) {
                    // content is passed as is. After a conversion it holds the share text; before
                    // one it holds the extracted URL or an empty string.
                    TaoBaoUtils.getIntence().intentTaoKeToKen(TestZlActivity.this, content);
                } else {
                    ToastManager.showShort(this, "请安装淘宝客户端");
                }
                break;
        }

    }


    /**
     * Searches for the item and stores the fields of the first hit, then branches into the
     * campaign check and the ad zone chain. On an error only a toast is shown, and the chain stops
     * there.
     */
    private void serach(final String cookie, String url) {
        // The item URL is URL-encoded into the search query, and the cookie authenticates the
        // request.
        HttpRequest.getInstance().zlGet(cjUrl + urlEncoder(url), null, cookie, "zl_cj", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonInfo = new JSONObject(info);
                    String status = jsonInfo.getString("ok");
                    // Any value of info.ok other than the string "false" counts as success.
                    if (!status.equals("false")) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        // Only the first entry of pageList is used. When the list is missing, the
                        // input, share text and picture are cleared, so sharing stays blocked.
                        if (!jsonObject1.isNull("pageList")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("pageList");
                            // An empty pageList makes getJSONObject(0) throw a JSONException,
                            // which the catch below only logs.
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            picUrl = jsonObject2.getString("pictUrl");
                            seller_id = jsonObject2.getString("sellerId");
                            auction_id = jsonObject2.getString("auctionId");
                            title = jsonObject2.getString("title");
                            coupon_info = jsonObject2.getString("couponInfo");
                            coupon_amount = jsonObject2.getString("couponAmount");
                            zk_price = jsonObject2.getString("zkPrice");
                            tkRate = Float.parseFloat(jsonObject2.getString("tkRate"));
                            txt_yj.setText("佣金" + tkRate + "%");
                            // The picture is fetched off the main thread, sized with screenWidth,
                            // and handed to bitmapHandler as message what 1.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(picUrl)) {
                                        Bitmap bitmap = HttpRequest.getInstance().getNetWorkBitmap(picUrl, screenWidth);
                                        Message m = new Message();
                                        m.what = 1;
                                        m.obj = bitmap;
                                        bitmapHandler.sendMessage(m);
                                    }
                                }
                            }).start();

                            if (!jsonObject2.isNull("tkSpecialCampaignIdRateMap")) {
                                String tkSpecialCampaignIdRateMap = jsonObject2.getString("tkSpecialCampaignIdRateMap");
                                // The rate map arrives as JSON text. The braces are removed, the
                                // rest is split on commas and colons, and the first and last
                                // character, the quotes, are cut from each side. For example,
                                // {"111":"30.00","222":"45.00"} gives ids 111 and 222 with rates
                                // 30.0 and 45.0.
                                tkSpecialCampaignIdRateMap = tkSpecialCampaignIdRateMap.replace("}", "").replace("{", "").trim();
                                if (!TextUtils.isEmpty(tkSpecialCampaignIdRateMap)) {
                                    String[] strings = tkSpecialCampaignIdRateMap.split(",");
                                    rateString = strings;
                                    String[] campaignId = new String[strings.length];
                                    float[] rate = new float[strings.length];
                                    for (int i = 0; i < strings.length; i++) {
                                        String[] rateArray = strings[i].split(":");
                                        String cap_id = rateArray[0].substring(1, rateArray[0].length() - 1);
                                        String rate_value = rateArray[1].substring(1, rateArray[1].length() - 1);
                                        campaignId[i] = cap_id;
                                        rate[i] = Float.parseFloat(rate_value);
                                    }
                                    if (rate.length > 0) {
                                        // Finds the highest rate and keeps the first index on
                                        // ties. With tkRate 20 and the example rates, 45.0 wins
                                        // and campaign 222 is stored before selectPlan runs.
                                        float max = rate[0];
                                        int index = 0;
                                        for (int i = 0; i < rate.length; i++) {
                                            if (rate[i] > max) {
                                                max = rate[i];
                                                index = i;
                                            }
                                        }

                                        //最高佣金率高于自己的
                                        if (max > tkRate) {
                                            campaign_id = campaignId[index];
                                            selectPlan(cookie);
                                        }

                                    }
                                }
                            }
                            // Runs whether or not selectPlan was started, and both requests go on
                            // independently. applyPlan and getToKen both write txt_yj, so the
                            // label shows whichever of them finishes last.
                            getTgwList(cookie);

                        } else {
                            // The item exists in the response but has no listing; fields are reset
                            // as in the failure branch below.
                            ToastManager.showShort(TestZlActivity.this, "没有商品");
                            et_coupon.setText("");
                            txt_token.setText("");
                            content = "";
                            picUrl = "";
                        }
                    } else {
                        et_coupon.setText("");
                        ToastManager.showShort(TestZlActivity.this, "没有商品");
                        txt_token.setText("");
                        content = "";
                        picUrl = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            // When this callback runs, nothing happens and the chain ends without a toast.
            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Creates the TGW_TYPE sub-zone under site_id, which getTgwList sets before calling this. On
     * success the zones are listed again, so getTgwList finds the new entry and goes on to
     * getToKen.
     */
    private void createTgw(final String cookie) {
        tgwMap.put("siteid", site_id);
        tgwMap.put("newadzonename", TGW_TYPE);
        tgwMap.put("selectact", "add");
        tgwMap.put("gcid", "8");
        tgwMap.put("tag", "29");
        // The token is read again from preferences here rather than taken from tbToken.
        tgwMap.put("_tb_token_", SharedPreferencesUtil.getIntanst().get(TestZlActivity.this, "alimm_token", "null").toString());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL, tgwMap, cookie, "create_tgw", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                getTgwList(cookie);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Walks the account's ad zones to find MT_TYPE and its TGW_TYPE sub-zone. Whatever is missing
     * is created, then this method runs again; once both exist, getToKen is called with site_id
     * and adzone_id set.
     */
    private void getTgwList(final String cookie) {
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL, null, cookie, "tgw_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonInfo = new JSONObject(info);
                    String msg = jsonInfo.getString("message");
                    // A "nologin" message means the cookie is no longer accepted, so the login
                    // screen opens and the chain stops.
                    if (!TextUtils.isEmpty(msg) && msg.equals("nologin")) {
                        startActivity(new Intent(TestZlActivity.this, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                    } else {
                        //判断是否有 泡优网媒体 类型
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        // With no otherAdzones at all, the MT_TYPE zone has to be created first.
                        if (jsonObject1.isNull("otherAdzones")) {
                            createMtType(cookie);
                        } else {
                            JSONArray jsonArray = jsonObject1.getJSONArray("otherAdzones");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    String mtName = jsonObject2.getString("name");
                                    // The matching entry's id becomes site_id, which createTgw and
                                    // getToKen both need.
                                    if (mtName.equals(MT_TYPE)) {
                                        isMt = true;
                                        site_id = jsonObject2.getString("id");
                                        if (jsonObject2.isNull("sub")) {
                                            //需要创建推广位
                                            createTgw(cookie);
                                            return;
                                        } else {
                                            JSONArray jsonArray1 = jsonObject2.getJSONArray("sub");
                                            // The first sub-zone named TGW_TYPE supplies
                                            // adzone_id, and the token request starts at once.
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                                String tgwName = jsonObject3.getString("name");
                                                if (tgwName.equals(TGW_TYPE)) {
                                                    isTgw = true;
                                                    adzone_id = jsonObject3.getString("id");
                                                    getToKen(cookie);
                                                    return;
                                                }
                                            }
                                            // The MT_TYPE zone exists but has no TGW_TYPE
                                            // sub-zone, so one is created under site_id.
                                            if (!isTgw) {
                                                createTgw(cookie);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached only when no entry is named MT_TYPE. After creation
                                // getTgwList runs again, so the chain repeats until both names
                                // exist or a request fails.
                                if (!isMt) {
                                    createMtType(cookie);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    /**
     * Creates a zone named MT_TYPE, then lists the zones again so getTgwList can find it and
     * create the sub-zone.
     */
    private void createMtType(final String cookie) {
        mtMap.put("name", MT_TYPE);
        mtMap.put("categoryId", "13");
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, cookie, "create_mt", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                getTgwList(cookie);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    /**
     * Fetches the link as text and looks for the target address between two marker comments in the
     * response. Nothing happens when the first marker is missing or sits at index 0.
     */
    private void getLongLink(String url, final String cookie) {
        HttpRequest.getInstance().zlGet(url, null, cookie, "long_link", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                if (result.indexOf("//目标地址") > 0) {
                    String content = result.substring(result.indexOf("//目标地址") + 1, result.indexOf("//短地址有问题时跳转的地址"));
                    String strUrl = content.trim();
                    String http_url = strUrl.substring(strUrl.indexOf("http"), strUrl.length() - 2);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            dialog.show();
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!httpUrl.equals(url)) {
                                httpUrl = url;
                                // The final URL itself is searched here, not an item page URL
                                // built from its parameters.
                                serach(cookie, url);
                            }
                            super.onPageFinished(view, url);

                        }
                    });
                    webView.loadUrl(http_url);
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Asks the seller to admit the account to campaign c_id for shop_id, with a fixed reason text
     * and the token read on the last btn_ok click.
     */
    private void applyPlan(String cookie) {
        applyMap.put("_tb_token_", tbToken);
        applyMap.put("campId", c_id);
        applyMap.put("keeperid", shop_id);
        applyMap.put("applyreason", "【泡泡优惠券】申请贵店推广计划，望通过，祝合作愉快！谢谢！");
        HttpRequest.getInstance().alimmPost(applyDxPlan, applyMap, cookie, "apply_plan", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // On success, cached responses are dropped and the label shows maxYJ, the rate
                // that selectPlan chose.
                MyApplication.getInstance().clearVolleyCache();
                txt_yj.setText("佣金" + maxYJ + "%");
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Lists the seller's campaigns, keeps the usable ones, and picks the best special rate among
     * them. An application is sent only when that rate is at least tkRate.
     */
    private void selectPlan(String cookie) {
        HttpRequest.getInstance().zlGet(selectDxPlan + seller_id, null, cookie, "select_dx_jh", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    JSONArray jsonArray = jsonObject1.getJSONArray("campaignList");
                    // List, map and c_id are reset on each response, so results from an earlier
                    // item are not carried over.
                    list.clear();
                    rateMap.clear();
                    c_id = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String cap_id = jsonObject2.getString("campaignId");
                        String pro = jsonObject2.getString("properties");
                        // Campaign id "0" and properties "3" are skipped. shop_id ends up as the
                        // shopKeeperId of the last accepted entry.
                        if (!cap_id.equals("0") && !pro.equals("3")) {
                            //存在可以使用的计划Id
                            list.add(jsonObject2.getString("campaignId"));
                            shop_id = jsonObject2.getString("shopKeeperId");
                        }
                    }
                    if (rateString != null) {
                        for (int i = 0; i < rateString.length; i++) {
                            // Quotes are stripped before splitting, so "222":"45.00" gives key 222
                            // and rate 45.0. The rate is stored only if 222 is an accepted
                            // campaign.
                            String[] s = rateString[i].replace("\"", "").split(":");
                            for (int j = 0; j < list.size(); j++) {
                                if (s[0].equals(list.get(j))) {
                                    rateMap.put(s[0], Float.parseFloat(s[1]));
                                }
                            }
                        }
                    }

                    if (rateMap.size() > 0) {
                        // max starts at 0, so rates of 0 never set c_id.
                        float max = 0;
                        Set<String> s = rateMap.keySet();
                        for (String key : s) {
                            if (rateMap.get(key) > max) {
                                max = rateMap.get(key);
                                c_id = key;
                            }
                        }
                        // If tkRate beats every usable special rate, c_id is cleared and no
                        // application is made. For example, tkRate 50 against a best rate of 45.0
                        // gives maxYJ "50.0" and an empty c_id.
                        if (tkRate > max) {
                            c_id = "";
                            maxYJ = tkRate + "";
                        } else {
                            maxYJ = max + "";
                        }
                    }

                    if (!TextUtils.isEmpty(c_id) && !TextUtils.isEmpty(shop_id)) {
                        applyPlan(cookie);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Requests the affiliate token for the item in the chosen zone and builds the share text into
     * content, which sharing and one-tap purchase then read.
     */
    private void getToKen(String cookie) {
        HttpRequest.getInstance().zlGet(tklURL + "&auctionid=" + auction_id + "&adzoneid=" + adzone_id + "&siteid=" + site_id, null, cookie, "tkl_", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The cache is cleared, the input emptied and the share row shown before parsing,
                // so these happen even if parsing fails.
                MyApplication.getInstance().clearVolleyCache();
                et_coupon.setText("");
                lin_share.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    // The coupon token is preferred; taoToken is used when couponLinkTaoToken is
                    // null or missing.
                    if (!jsonObject1.isNull("couponLinkTaoToken")) {
                        couponLinkTaoToken = jsonObject1.getString("couponLinkTaoToken");
                    } else {
                        couponLinkTaoToken = jsonObject1.getString("taoToken");
                    }
                    // zk_price and coupon_amount come from serach as strings. For example, a price
                    // of 50 and a coupon of 10 give qh_price 40.0.
                    float qh_price = Float.parseFloat(zk_price) - Float.parseFloat(coupon_amount);
                    // With a positive coupon, the text shows the after-coupon price and the coupon
                    // short link; otherwise it shows the plain price and shortLinkUrl.
                    if (Float.parseFloat(coupon_amount) > 0) {
                        couponShortLinkUrl = jsonObject1.getString("couponShortLinkUrl");
                        content = "【特别推荐】" + title + "\n" +
                                "券后价" + qh_price + "优惠券" + coupon_amount + "\n" +
                                "------------------" + "\n" +
                                "复制→手机淘宝→领券下单" + "\n" +
                                "淘口令" + couponLinkTaoToken + "\n" +
                                "电脑下单" + couponShortLinkUrl;

                    } else {
                        couponShortLinkUrl = jsonObject1.getString("shortLinkUrl");
                        content = "【特别推荐】" + title + "\n" +
                                "价格" + zk_price + "\n" +
                                "------------------" + "\n" +
                                "复制→手机淘宝→领券下单" + "\n" +
                                "淘口令" + couponLinkTaoToken + "\n" +
                                "电脑下单" + couponShortLinkUrl;
                    }
                    // The label is reset to tkRate here, which replaces any rate that applyPlan
                    // showed earlier.
                    txt_token.setText(content);
                    txt_yj.setText("佣金" + tkRate + "%");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(TestZlActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(TestZlActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    /**
     * Percent-encodes text as UTF-8 form data, so "a b/c?d=1" becomes "a+b%2Fc%3Fd%3D1". Returns
     * null if the charset is rejected.
     */
    public String urlEncoder(String json) {
        String encoder = null;
        try {
            encoder = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoder;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:

                // The image is saved only when the first result is a grant. If the user denied and
                // chose not to be asked again, a toast points to the settings; a plain denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意
                    saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(TestZlActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))//说明权限被拒绝 并且再也不提示
                {
                    //再次提示
                    ToastManager.showShort(TestZlActivity.this, "您已取消授权,可以在设置里面权限管理里面开启存储权限");

                }
                break;
        }
    }


    /**
     * Writes bitmap as a PNG on a new thread, replacing any existing file at that path. Nothing
     * happens until bitmapHandler has stored a picture.
     */
    private void saveImg(final String name) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(name);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            // flush runs only when compress reports success, and close runs in
                            // every case through finally.
                            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds a full-width share sheet anchored at the bottom. Each target checks that its app is
     * installed, then shares content together with the saved image path and closes the sheet.
     */
    private void showDialog() {
        // This local dialog hides the loading dialog field inside this method.
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.show();
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        lp.width = ScreenUtil.getInstance(this).getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.transfer_chain_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        TextView txt_qq = (TextView) dialog.getWindow().findViewById(R.id.txt_qq);
        TextView txt_qq_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_qq_friend);
        TextView txt_we_chat = (TextView) dialog.getWindow().findViewById(R.id.txt_we_chat);
        TextView txt_we_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_we_friend);
        TextView txt_sina = (TextView) dialog.getWindow().findViewById(R.id.txt_sina);
        ImageView img_top = (ImageView) dialog.getWindow().findViewById(R.id.img_top);
        // Loads the item picture from picUrl into the sheet header, with the placeholder from
        // mDisplayImageOptions.
        ImageLoader.getInstance().displayImage(picUrl, img_top, mDisplayImageOptions);

        txt_qq.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own path list, which gains one more copy of the fixed image
            // path on each click that reaches the add.
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                urls.add(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                if (CheckAPPIsInstall.isQQClientAvailable(TestZlActivity.this)) {
                    share.shareQQFriend(TestZlActivity.this, content, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(TestZlActivity.this, "请安装QQ客户端");
                }
            }
        });
        txt_qq_friend.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isQQZone(TestZlActivity.this)) {
                    urls.add(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                    share.shareQzone(TestZlActivity.this, content, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(TestZlActivity.this, "请安装QQ空间客户端");
                }


            }
        });
        txt_we_chat.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isWechat_Available(TestZlActivity.this)) {
                    urls.add(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                    share.shareToFriend(TestZlActivity.this, content, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(TestZlActivity.this, "请安装微信客户端");
                }


            }
        });

        txt_we_friend.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isWechat_Available(TestZlActivity.this)) {
                    urls.add(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                    share.shareFriends(TestZlActivity.this, content, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(TestZlActivity.this, "请安装微信客户端");
                }
            }
        });
        txt_sina.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isSinaWeBo(TestZlActivity.this)) {
                    urls.add(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
                    share.shareSinaWeBo(TestZlActivity.this, content, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(TestZlActivity.this, "请安装新浪微博客户端");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Drops cached request responses when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().clearVolleyCache();
    }
}
