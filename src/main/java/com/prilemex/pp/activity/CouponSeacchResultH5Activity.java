/*
 * Shows coupon search results as a web page chosen by the "title" extra, and sends every link that
 * page follows to a native screen instead of loading it in place. Custom-scheme links carry an id
 * or a url after the "?", which decides which screen opens and what it is given. For users whose
 * stored user_status is "1", one link kind starts a chain of requests: getTgwList reads the remote
 * lists, createMtType and createTgw add missing entries and call getTgwList again, getPid finds
 * the ad zone pid and getDo commits it. A committed pid stores user_status "2", after which the
 * same link opens the station detail screen directly. The chain steps share site_id and three
 * request maps held as fields.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponSeacchResultH5Activity extends BaseActivity {

    private View view;
    private ProgressBar pro_bar;
    private WebView web_view;
    private String url;
    private String title;
    private String is_stationmaster;
    /**
     * Request bodies held as fields and refilled on each call, so a repeated call overwrites the
     * same keys rather than starting from an empty map.
     */
    private Map<String, String> tgwMap = new HashMap<>();
    private Map<String, String> mtMap = new HashMap<>();
    private Map<String, String> map = new HashMap<>();
    /**
     * Set by getTgwList from the matching entry's id and read by createTgw, so createTgw is only
     * meaningful after getTgwList has found an MT_TYPE entry.
     */
    private String site_id;
    /**
     * Prefixes matched against the remote lists in getTgwList and getPid, and also used as
     * prefixes for the entries created here.
     */
    private String MT_TYPE = "泡优";
    /**
     * TGW_TYPE begins with the same text as MT_TYPE, so a name starting with TGW_TYPE also passes
     * the MT_TYPE prefix test in getTgwList.
     */
    private String TGW_TYPE = "泡优推广位";
    private boolean isMt = false;
    private boolean isTgw = false;

    @Override
    public String initTitle() {
        // The same extra serves as the screen title and as the text appended to the page url in
        // getView.
        title = getIntent().getStringExtra("title");
        return title;
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_coupon_seacch_result_h5, null);
        setStack(this);
        initView();
        // The stored value is turned into a string and compared with "true"; the default "false"
        // selects the regular coupon url.
        is_stationmaster = SharedPreferencesUtil.getIntanst().get(this, "is_stationmaster", "false").toString();
        if (is_stationmaster.equals("true")) {
            // url is built from the title field set in initTitle; if that has not run yet, Java
            // string concatenation appends the text "null".
            url = RequestUrl.STATION_COUPON_PRODUCT_H5_URL + title;
        } else {
            url = RequestUrl.COUPON_PRODUCT_H5_URL + title;
        }
        WebSettings webSettings = web_view.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Every branch ends in returning true, so the view never loads a followed link
                // itself; only the first page, loaded through loadUrl, is shown here.
                if (!TextUtils.isEmpty(url) && url.startsWith("toyun://back_to_coupon")) {
                    finish();
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://coupon_detail")) {
                    String id = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, CouponProductDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://zz_coupon_detail")) {
                    String id = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    String cookie = SharedPreferencesUtil.getIntanst().get(CouponSeacchResultH5Activity.this, "alimm_cookie", "").toString();
                    // A missing user_status defaults to "0" and so falls through to the plain
                    // detail screen in the last branch.
                    String user_id = SharedPreferencesUtil.getIntanst().get(CouponSeacchResultH5Activity.this, "user_status", "0").toString();
                    // Status "2" is the one getDo stores after a successful commit, so these users
                    // skip the request chain entirely.
                    if (user_id.equals("2")) {
                        Intent intent = new Intent(CouponSeacchResultH5Activity.this, StationCouponDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("goods_id", id);
                        startActivity(intent);
                    } else if (user_id.equals("1")) {
                        // Status "1" with a saved cookie starts the chain; without one the login
                        // screen opens and no request is made.
                        if (!TextUtils.isEmpty(cookie)) {
                            getTgwList(cookie, id);
                        } else {
                            startActivity(new Intent(CouponSeacchResultH5Activity.this, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    } else {
                        Intent intent = new Intent(CouponSeacchResultH5Activity.this, CouponProductDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                } else if (url.startsWith("toyun://coupon_goods_id")) {
                    // Same id extraction as above; the item screen gets the screen title, the id
                    // and the NINE_BACK_NINE type.
                    String id = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("itemId", id);
                    intent.putExtra("type", IntentTaoBaoWebViewActivity.NINE_BACK_NINE);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(url) && url.startsWith("toyun://zz_coupon_goods_id")) {
                    String id = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("itemId", id);
                    intent.putExtra("type", IntentTaoBaoWebViewActivity.NINE_BACK_NINE);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(url) && url.startsWith("tourl://zz_coupon_goods_id")) {
                    // For this scheme the text after "?" is itself a url, passed on unchanged as
                    // details_url.
                    String details_url = url.substring(url.indexOf("?") + 1, url.length()).trim();
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, TestZlActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("details_url", details_url);
                    startActivity(intent);
                } else {
                    // Any other link, plain http included, is passed whole as url with the
                    // COUPON_PRODUCT_DETAILS type.
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("type", IntentTaoBaoWebViewActivity.COUPON_PRODUCT_DETAILS);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns on automatic image loading once a page finishes if it is off, so images
                // appear after the page has loaded.
                if (!web_view.getSettings().getLoadsImagesAutomatically()) {
                    web_view.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        web_view.loadUrl(url);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pro_bar.setProgress(newProgress);
                // At 100 the bar hides; a later load reporting less than 100 makes it visible
                // again before the value is set.
                if (newProgress == 100) {
                    pro_bar.setVisibility(View.GONE);
                } else {
                    if (pro_bar.getVisibility() == View.GONE)
                        pro_bar.setVisibility(View.VISIBLE);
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
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download url is handed to an ACTION_VIEW intent so another app handles it;
                // this screen stores nothing.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        return view;
    }

    private void initView() {
        // Must run after the layout is inflated in getView, since both lookups search that view.
        pro_bar = (ProgressBar) view.findViewById(R.id.pro_bar);
        web_view = (WebView) view.findViewById(R.id.web_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setStack call in getView.
        removeStack(this);
    }

    /**
     * Looks up the pid of the ad zone named TGW_TYPE and commits it. A missing pagelist ends the
     * flow.
     */
    private void getPid(final String id) {
        // The cookie is read again from preferences rather than passed in; if none is stored, the
        // text "null" is sent.
        final String cookie = SharedPreferencesUtil.getIntanst().get(this, "alimm_cookie", "null").toString();
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_PID_LIST, null, cookie, "get_pid", new RequstStringByLoginListener() {

            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String msg = jsonObject1.getString("message");
                    String state = jsonObject1.getString("ok");
                    // Login opens only when message is "nologin" and ok is "false"; both are read
                    // with getString, so a missing key throws and ends the flow in the catch block
                    // without any message to the user.
                    if (msg.equals("nologin") && state.equals("false")) {
                        startActivity(new Intent(CouponSeacchResultH5Activity.this, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // With no pagelist nothing further is sent.
                        if (!jsonObject2.isNull("pagelist")) {
                            JSONArray jsonArray = jsonObject2.getJSONArray("pagelist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                String name = jsonObject3.getString("name");
                                // Takes the first entry whose name starts with TGW_TYPE and has an
                                // adzonePid; entries lacking a pid are skipped, and break stops
                                // after one commit. If no entry qualifies, the chain ends
                                // silently.
                                if (name.startsWith(TGW_TYPE)) {
                                    if (!jsonObject3.isNull("adzonePid")) {
                                        String pid = jsonObject3.getString("adzonePid");
                                        getDo(pid, id);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                // Transport and server errors end the chain with a short toast of the message.
                ToastManager.showShort(CouponSeacchResultH5Activity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Drives the setup chain. With no otherAdzones, or none named with MT_TYPE, it creates the
     * MT_TYPE entry; with an MT_TYPE
     * entry lacking sub it creates the ad zone; otherwise it moves on to getPid. Both create calls
     * come back here, so the list is re-read after each creation.
     */
    private void getTgwList(final String cookie, final String id) {
        // Uses the cookie passed in, which the link handler has already checked is not empty.
        HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL, null, cookie, "tgw_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.getString("info");
                    JSONObject jsonObject1 = new JSONObject(info);
                    String msg = jsonObject1.getString("message");
                    // Here a "nologin" message alone opens the login screen, without the ok check
                    // used in getPid.
                    if (!TextUtils.isEmpty(msg) && msg.equals("nologin")) {
                        startActivity(new Intent(CouponSeacchResultH5Activity.this, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        // An absent or null otherAdzones is treated like a list with no matching
                        // entry.
                        if (jsonObject2.isNull("otherAdzones")) {
                            createMtType(cookie, id);
                        } else {
                            JSONArray jsonArray = jsonObject2.getJSONArray("otherAdzones");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                    String mtName = jsonObject3.getString("name");
                                    // The first entry whose name starts with MT_TYPE sets site_id
                                    // and starts the next step. When none matches, the MT_TYPE
                                    // entry is created.
                                    if (mtName.startsWith(MT_TYPE)) {
                                        isMt = true;
                                        site_id = jsonObject3.getString("id");
                                        // A null sub means the entry has no ad zone yet, so one is
                                        // created under the site_id just stored.
                                        if (jsonObject3.isNull("sub")) {
                                            createTgw(cookie, id);
                                            return;
                                        } else {
                                            getPid(id);
                                            return;
                                        }
                                    }
                                }
                                // Reached only when the loop found no name starting with MT_TYPE.
                                createMtType(cookie, id);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void createMtType(final String cookie, final String id) {
        // The name is MT_TYPE followed by the date from getTimeStamp, so entries created on the
        // same day get the same name.
        mtMap.put("name", MT_TYPE + getTimeStamp());
        mtMap.put("categoryId", "13");
        // Both account fields get separate random digit strings from getQQ.
        mtMap.put("account1", getQQ());
        mtMap.put("account2", getQQ());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, cookie, "create_mt", new RequstStringByLoginListener() {

            @Override
            public void requestSuccess(String result) {
                // The response body is not inspected; re-reading the list decides the next step.
                getTgwList(cookie, id);
            }


            @Override
            public void requestError(String e) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }

        });
    }

    private void createTgw(final String cookie, final String id) {
        // site_id comes from the last getTgwList match; if none has been stored, null is put into
        // the map.
        tgwMap.put("siteid", site_id);
        tgwMap.put("newadzonename", TGW_TYPE + getTimeStamp());
        tgwMap.put("selectact", "add");
        tgwMap.put("gcid", "8");
        tgwMap.put("tag", "29");
        // The token is read from preferences, with the text "null" sent when none is stored.
        tgwMap.put("_tb_token_", SharedPreferencesUtil.getIntanst().get(this, "alimm_token", "null").toString());
        HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL, tgwMap, cookie, "create_tgw", new RequstStringByLoginListener() {

            @Override
            public void requestSuccess(String result) {
                // As with createMtType, success just re-reads the list, which should now find sub
                // and move on to getPid.
                getTgwList(cookie, id);
            }


            @Override
            public void requestError(String e) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(CouponSeacchResultH5Activity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }


    private void getDo(String pid, final String id) {
        // An empty or null pid sends nothing and gives no feedback.
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
            // Unlike the other steps of the chain, this request goes through requestByLogin_Py
            // with the activity rather than the stored cookie.
            HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.POST, this, RequestUrl.COMMIT_PID, map, "commit_pid", new RequstStringByLoginListener() {


                @Override
                public void requestSuccess(String result) {
                    // The status is stored before the station detail screen opens, so later
                    // zz_coupon_detail links take the status "2" branch directly.
                    SharedPreferencesUtil.getIntanst().set(CouponSeacchResultH5Activity.this, "user_status", "2");
                    Intent intent = new Intent(CouponSeacchResultH5Activity.this, StationCouponDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("goods_id", id);
                    startActivity(intent);
                }

                @Override
                public void requestError(String e) {
                    ToastManager.showShort(CouponSeacchResultH5Activity.this, e);
                }

                @Override
                public void error(String error, String code) {
                    ToastManager.showShort(CouponSeacchResultH5Activity.this, error);
                }

                @Override
                public void expireRefreshToKen() {
                }
            });
        }
    }

    private String getTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        // The pattern puts a "-" between the date and the time, so taking part 0 of the split
        // keeps only the eight-digit yyyyMMdd date.
        String timeStamp = sdf.format(date).split("-")[0];
        return timeStamp;
    }

    // Random 9 or 10 digit number made of the digits 1-8
    private String getQQ() {
        StringBuilder sb = new StringBuilder();
        int min = 9;
        Random random = new Random();
        // nextInt(10) gives 0 to 9, and integer division by 6 maps 0–5 to 0 and 6–9 to 1, so the
        // length is 9 six times in ten and 10 four times in ten.
        int lenth = random.nextInt(10) / 6 + min;
        for (int i = 0; i < lenth; i++) {
            // nextInt(8) gives 0 to 7, so each appended digit is 1 to 8 and the string never
            // starts with 0.
            sb.append(random.nextInt(8) + 1);
        }
        return sb.toString();
    }
}
