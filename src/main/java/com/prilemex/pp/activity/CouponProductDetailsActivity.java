/*
 * Shows one coupon product, looked up by the "id" intent extra, and lets the user open its coupon
 * link, share it, join a group and collect it. onCreate picks getLoginDo or getDo by login state.
 * Both parse the JSON into couponProductDetailsBaen, which setDatas turns into text, prices, the
 * collect icon and the WebView body, and which setPagerData turns into an image pager as tall as
 * the screen is wide. The share dialog calls back into the click* methods. These reuse the type
 * "3" record from ShareDbHelper when its stored time matches the current stamp, and otherwise go
 * through shareDo to fetch, store and share. The collect state lives in the field type as "yes" or
 * "no", set by setDatas and flipped by couponSc and couponCancel, while scrolling fades the title
 * bar in over the pager's measured height.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.CouponDetailsPopWindow;
import com.prilemex.pp.customview.CouponProductDetailPagerAdapter;
import com.prilemex.pp.customview.ObservableScrollView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.CouponProductDetailsBaen;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.noviceguide.NewbieGuideManager;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.TaoBaoUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, the DialogUtils share callback target, the scroll listener and
 * an IListener for ListenerManager notices. All four are wired in initListener, and the IListener
 * registration is undone in onDestroy.
 */
public class CouponProductDetailsActivity extends Activity implements View.OnClickListener, DialogUtils.ShareZhuanQian
        , ObservableScrollView.ScrollViewListener, IListener {
    private RelativeLayout re_title;
    private TextView txt_describe;
    private TextView txt_content;
    private TextView txt_qh_price;
    private TextView txt_qh_price01;
    private TextView txt_volume;
    private TextView txt_coupon;
    private TextView txt_add_qun;
    private TextView txt_lq;
    private TextView txt_title;
    private ViewPager view_pager;
    private RelativeLayout re_view_pager;
    private ImageView img_share;
    private ImageView img_back;
    private ImageView img_back_01;
    private ImageView img_share_01;
    private ImageView img_share01;
    private TextView txt_qq_price;
    private TextView txt_qq_price01;
    private WebView web_view;
    /**
     * Shared by every pager image, including the single fallback image, so all of them load with
     * the R.mipmap.ic_default resource passed here.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.mipmap.ic_default,
                    true, true);
    private TextView txt_indicator;
    /**
     * Measured height of view_pager, filled once after layout by the runnable posted in initView.
     * onScrollChanged uses it as the scroll distance over which the title bar goes from clear to
     * opaque. It stays 0 until that runnable runs.
     */
    private int height;
    /**
     * Query parameters for the details request. Both loaders put goods_id into this same map, so a
     * reload overwrites the previous value rather than adding a second one.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private Gson gson = new Gson();
    /**
     * Image views handed to CouponProductDetailPagerAdapter: one per picture URL, or a single
     * fallback view.
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    private CouponProductDetailsBaen couponProductDetailsBaen;
    private Map<String, String> shareMap = new HashMap<String, String>();
    /**
     * The coupon_* fields hold the last cached share record read by getShareData. The literal
     * "default" marks a field never filled, which the click* methods treat as a cache miss.
     */
    private String coupon_id = "default";
    private String coupon_title = "default";
    private String coupon_content = "default";
    private String coupon_img = "default";
    private String coupon_key = "default";
    private String coupon_type = "default";
    private String coupon_time = "default";
    private String coupon_redirect_url = "default";
    private String id;
    /**
     * Collect state as "yes" or "no". A tap on img_store_up calls couponSc for "no" and
     * couponCancel for anything else, so any other value counts as collected.
     */
    private String type = "no";
    private ImageView img_store_up;
    /**
     * Body for the collect and cancel requests. Its "type" key is always "0" and is unrelated to
     * the field type.
     */
    private Map<String, String> scMap = new HashMap<>();
    /**
     * Last thread started by couponSc to schedule the popup message; onStop interrupts it if it is
     * still alive.
     */
    private Thread thread;
    public static String KEY = "coupon_notice";
    public static String KEY_VALUE = "coupon_value";
    /**
     * Popup shown after a successful collect; handler checks it when the delayed message arrives.
     */
    private CouponDetailsPopWindow couponDetailsPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBar.getIntanst(this).statusBarHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_product_details);
        // Product id from the launching intent. It feeds goods_id for the details request, ref_id
        // for collect and cancel, and the id passed to RequestUrl.getShareUrl.
        id = getIntent().getStringExtra("id");
        BaseActivity.setStack(this);
        initView();
        initListener();
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        // Both are created before the details request starts; shareDo and every click* callback
        // use them.
        shareDbHelper = ShareDbHelper.getInstance(this);
        share = new Share();

        // Both paths hit RequestUrl.COUPON_PRODUCT_DETAILS with the same goods_id map and the same
        // success handling; only the request call differs.
        if (HttpRequest.getInstance().isLogin(this)) {
            getLoginDo();
        } else {
            getDo();
        }

    }

    private void initView() {
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_describe = (TextView) findViewById(R.id.txt_describe);
        txt_qh_price = (TextView) findViewById(R.id.txt_qh_price);
        txt_coupon = (TextView) findViewById(R.id.txt_coupon);
        txt_add_qun = (TextView) findViewById(R.id.txt_add_qun);
        txt_lq = (TextView) findViewById(R.id.txt_lq);
        txt_volume = (TextView) findViewById(R.id.txt_volume);
        txt_qh_price01 = (TextView) findViewById(R.id.txt_qh_price01);
        txt_qq_price01 = (TextView) findViewById(R.id.txt_qq_price01);
        // setFlags replaces the whole flag set, so the second call is what leaves strikethrough
        // plus anti-aliasing on this label. The same three steps repeat for txt_qq_price; both
        // labels are later filled from getPrice.
        txt_qq_price01.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        txt_qq_price01.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        txt_qq_price01.getPaint().setAntiAlias(true); // 抗锯齿

        txt_qq_price = (TextView) findViewById(R.id.txt_qq_price);
        txt_qq_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        txt_qq_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        txt_qq_price.getPaint().setAntiAlias(true); // 抗锯齿

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        txt_indicator = (TextView) findViewById(R.id.txt_indicator);
        StatusBar.getIntanst(this).setTxtPaint(txt_indicator);
        // Draws a grey shadow behind the page counter text, with radius 1, x offset 1 and y offset
        // 5.
        txt_indicator.setShadowLayer(1f, 1f, 5f, Color.GRAY);

        re_view_pager = (RelativeLayout) findViewById(R.id.re_view_pager);
        re_title = (RelativeLayout) findViewById(R.id.re_title);
        // Makes the pager container as tall as the screen is wide. Each image built in
        // setPagerData uses the same height, so with a screen width of 1080 both are 1080 tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getInstance(CouponProductDetailsActivity.this)
                        .getScreenWidth());
        re_view_pager.setLayoutParams(params);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        web_view = (WebView) findViewById(R.id.web_view);
        img_share01 = (ImageView) findViewById(R.id.img_share01);
        img_back_01 = (ImageView) findViewById(R.id.img_back_01);
        img_share_01 = (ImageView) findViewById(R.id.img_share_01);
        observa_scroll = (ObservableScrollView) findViewById(R.id.observa_scroll);
        txt_title = (TextView) findViewById(R.id.txt_title);
        // Runs after the first layout pass, when view_pager has a measured height; reading it
        // directly during onCreate would give 0.
        img_share01.post(new Runnable() {
            @Override
            public void run() {
                height = view_pager.getMeasuredHeight();
            }
        });
        img_store_up = (ImageView) findViewById(R.id.img_store_up);
    }

    private void initListener() {
        txt_lq.setOnClickListener(this);
        // Makes this activity the DialogUtils share callback, so the dialog calls clickQQ,
        // clickZone, clickWeChat, clickWeChatFrinds or clickWbo with the chosen image.
        DialogUtils.getInstance().setShareZhuanQian(this);
        txt_add_qun.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_share01.setOnClickListener(this);
        observa_scroll.setScrollViewListener(this);
        img_share_01.setOnClickListener(this);
        img_back_01.setOnClickListener(this);
        img_store_up.setOnClickListener(this);
        // Paired with unRegisterListener in onDestroy; while registered, notifyAllActivity
        // receives notices.
        ListenerManager.getInstance().registerListtener(this);
    }

    private ObservableScrollView observa_scroll;
    private ShareDbHelper shareDbHelper;
    private Share share;

    /**
     * Copies the cached share record of type "3" into the coupon_* fields. With several rows the
     * last one wins. With none, the fields keep whatever they held, which is "default" on first
     * use. coupon_id and coupon_key are read here, but the click* methods don't test them.
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper
                .selectByType("3");
        while (cursor.moveToNext()) {
            coupon_id = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_ID));
            coupon_key = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_KEY));
            coupon_content = cursor
                    .getString(cursor
                            .getColumnIndex(ShareDbHelper.SHARE_CONTENT));
            coupon_redirect_url = cursor
                    .getString(cursor
                            .getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL));
            coupon_img = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_IMG));
            coupon_time = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TIME));
            coupon_title = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TITLE));
            coupon_type = cursor
                    .getString(cursor.getColumnIndex(ShareDbHelper.SHARE_TYPE));
        }
        cursor.close();
    }

    /**
     * currentIndex is 1-based: setPagerData passes 1 at start and onPageSelected passes position +
     * 1. So the third of five pictures gives the strings "3" and "5" to the img_num format.
     */
    private void setIndicator(int currentIndex, int size) {
        String exit = getResources().getString(R.string.img_num);
        String num = String.format(exit, currentIndex + "", size + "");
        txt_indicator.setText(num);
    }

    @Override
    public void onClick(View v) {
        // The three share buttons open the same dialog with the product's main picture, and do
        // nothing until a details response has been parsed.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Opens the product's coupon page in IntentTaoBaoWebViewActivity, tagged
            // COUPON_PRODUCT_DETAILS; ignored while details are still loading.
            case R.id.txt_lq:
                if (couponProductDetailsBaen != null) {
                    Intent intent = new Intent(this, IntentTaoBaoWebViewActivity.class);
                    intent.putExtra("title", couponProductDetailsBaen.getTitle());
                    intent.putExtra("url", couponProductDetailsBaen.getAndroid_uland_url());
                    intent.putExtra("type", IntentTaoBaoWebViewActivity.COUPON_PRODUCT_DETAILS);
                    startActivity(intent);
                }
                break;
            case R.id.img_share01:
                if (couponProductDetailsBaen != null) {
                    DialogUtils.getInstance().showDialogShare(
                            CouponProductDetailsActivity.this,
                            couponProductDetailsBaen.getPic());
                }
                break;
            // Joins the group through the fixed key only when CheckAPPIsInstall reports the client
            // present; otherwise only a toast is shown.
            case R.id.txt_add_qun:
                if (CheckAPPIsInstall
                        .isQQClientAvailable(CouponProductDetailsActivity.this)) {
                    CheckAPPIsInstall
                            .joinQQGroup(
                                    "_4UBZJd2zuxCxAbkOE30Tr7GxF1TbCKP",
                                    CouponProductDetailsActivity.this);
                } else {
                    ToastManager.showShort(CouponProductDetailsActivity.this, "您还未安装QQ");
                }
                break;
            case R.id.img_share:
                if (couponProductDetailsBaen != null) {
                    DialogUtils.getInstance().showDialogShare(
                            CouponProductDetailsActivity.this,
                            couponProductDetailsBaen.getPic());
                }
                break;
            case R.id.img_back_01:
                finish();
                break;
            case R.id.img_share_01:
                if (couponProductDetailsBaen != null) {
                    DialogUtils.getInstance().showDialogShare(
                            CouponProductDetailsActivity.this,
                            couponProductDetailsBaen.getPic());
                }
                break;
            // Guests are sent to LoginActivit01 instead of toggling, with SINGLE_TOP so an
            // instance already on top is reused. Logged-in users toggle according to the field
            // type.
            case R.id.img_store_up:
                if (HttpRequest.getInstance().isLogin(this)) {
                    if (type.equals("no")) {
                        couponSc();
                    } else {
                        couponCancel();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivit01.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            // Hands the product's taokouling value to TaoBaoUtils.intentTaoKeToKen, only once
            // details are loaded.
            case R.id.txt_pro_details01:
                if (couponProductDetailsBaen != null) {
                    TaoBaoUtils
                            .getIntence()
                            .intentTaoKeToKen(CouponProductDetailsActivity.this,
                                    couponProductDetailsBaen.getTaokouling());
                }
                break;
        }
    }

    /**
     * Guest loader. On success Gson fills couponProductDetailsBaen. It must be stored in the field
     * before setPagerData runs, because that method's fallback branch reads the field rather than
     * its argument. Both failure callbacks only show a toast, so the screen keeps its empty
     * layout.
     */
    private void getDo() {
        map.put("goods_id", id);
        HttpRequest.getInstance().getStringRequest(
                RequestUrl.COUPON_PRODUCT_DETAILS, map, "coupon_details",
                new RequstStringListener() {

                    @Override
                    public void requestSuccess(String result) {
                        couponProductDetailsBaen = gson.fromJson(result,
                                CouponProductDetailsBaen.class);
                        setDatas(couponProductDetailsBaen);
                        setPagerData(couponProductDetailsBaen.getPicarr());
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(CouponProductDetailsActivity.this,
                                error);
                    }
                });
    }

    /**
     * Logged-in variant of getDo with the same parsing and display steps. expireRefreshToKen has
     * an empty body, so that callback triggers no action here.
     */
    private void getLoginDo() {
        map.put("goods_id", id);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this,
                RequestUrl.COUPON_PRODUCT_DETAILS, map, "coupon_details", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        couponProductDetailsBaen = gson.fromJson(result,
                                CouponProductDetailsBaen.class);
                        setDatas(couponProductDetailsBaen);
                        setPagerData(couponProductDetailsBaen.getPicarr());
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(CouponProductDetailsActivity.this,
                                error);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }
                });
    }

    /**
     * imgList is cleared here, so each call replaces the image views already held.
     * notifyAllActivity reloads the details and calls this again.
     */
    private void setPagerData(final List<String> urlList) {
        imgList.clear();
        // A null or empty picture list falls to the else branch. That branch shows only the main
        // picture from getPic, with no counter update and no page listener.
        if (urlList != null && urlList.size() >= 1) {
            for (int i = 0; i < urlList.size(); i++) {
                ImageView img_top = new ImageView(this);
                LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtil.getInstance(this).getScreenWidth());
                img_top.setLayoutParams(pareams);
                ImageLoader.getInstance().displayImage(urlList.get(i), img_top,
                        mDisplayImageOptions);
                imgList.add(img_top);
            }
            // The counter starts at page 1 of n before the user swipes.
            setIndicator(1, urlList.size());
            view_pager.setAdapter(new CouponProductDetailPagerAdapter(imgList));
            // Only onPageSelected does work: it keeps the counter in step with swipes, using the
            // urlList captured from this call.
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setIndicator(position + 1, urlList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }else {
            ImageView img_top = new ImageView(this);
            LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getInstance(this).getScreenWidth());
            img_top.setLayoutParams(pareams);
            // Reads the field, not the argument, so the field must already hold the parsed
            // details.
            ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPic(), img_top,
                    mDisplayImageOptions);
            imgList.add(img_top);
            view_pager.setAdapter(new CouponProductDetailPagerAdapter(imgList));
        }
    }

    private void setDatas(
            CouponProductDetailsBaen couponProductDetailsBaen) {
        txt_describe.setText(couponProductDetailsBaen.getTitle());
        // coupon_sm receives price, quan_price and c_price in that order, as the raw strings the
        // response holds.
        txt_content
                .setText(String.format(getString(R.string.coupon_sm),
                        couponProductDetailsBaen.getPrice(),
                        couponProductDetailsBaen.getQuan_price(),
                        couponProductDetailsBaen.getC_price()));
        // c_price goes to both current-price labels and price to both struck-through labels; the
        // 01 labels repeat the same values in a second spot.
        txt_qh_price.setText(isFormat(couponProductDetailsBaen.getC_price()));
        txt_qq_price.setText(isFormat(couponProductDetailsBaen.getPrice()));
        // The int cast truncates the coupon amount to a whole number, so "10.0" shows as 10 and
        // "9.9" as 9. parseFloat throws if the value is null or not a number.
        int quan_price = (int) Float.parseFloat(couponProductDetailsBaen.getQuan_price());
        txt_coupon.setText(String.format(
                getResources().getString(R.string.txt_coupon_price), quan_price + ""));
        txt_volume.setText(couponProductDetailsBaen.getVolume());
        txt_qh_price01.setText(isFormat(couponProductDetailsBaen.getC_price()));
        txt_qq_price01.setText(isFormat(couponProductDetailsBaen.getPrice()));
        txt_title.setText(couponProductDetailsBaen.getTitle());

        // Only the exact string "1" counts as collected; anything else sets type to "no" with the
        // plain icon. This is the state the next img_store_up tap acts on.
        if (couponProductDetailsBaen.getIs_collection().equals("1")) {
            type = "yes";
            Drawable drawable = getResources().getDrawable(R.mipmap.store_up_select);
            img_store_up.setImageDrawable(drawable);
        } else {
            type = "no";
            Drawable drawable = getResources().getDrawable(R.mipmap.store_up);
            img_store_up.setImageDrawable(drawable);
        }

        // 商品详情 WebView
        WebSettings ws = web_view.getSettings();
        ws.setJavaScriptEnabled(true);// 设置js可用
        ws.setAllowFileAccess(true);// 允许访问文件
        ws.setBuiltInZoomControls(true);// 设置内置的缩放控件。
        ws.setSupportZoom(true);// 设置可以支持缩放
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持自适应

        // 自适应屏幕
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A null base URL loads the wrapped description as inline UTF-8 HTML with no history URL.
        web_view.loadDataWithBaseURL(null,
                getHtmlData(couponProductDetailsBaen.getDesc()),
                "text/html; charset=utf-8", "utf-8", null);

        // isNeverShowed returns a string that is compared with "true". onDestroy stores "false"
        // under the same "newbie_guide" key through SharedPreferencesUtil.
        if (NewbieGuideManager.isNeverShowed(CouponProductDetailsActivity.this, "newbie_guide").equals("true")) {
            new NewbieGuideManager(this, 4).addView(img_store_up, 0).setTvSm("").show();
        }
    }

    /**
     * Wraps an amount in the txt_money1 format string; the amount is inserted as the response
     * text, without parsing.
     */
    private String isFormat(String money) {
        return String.format(getResources().getString(R.string.txt_money1), money);
    }

    /**
     * Fetches the share template with key "fx_yhq", caches it as the type "3" row, then shares
     * through the target named by type. The parameters type and id shadow the fields. Here type is
     * the share target ("QQ", "QQ_Zone", "Wechat", "Wechat_Firends" or "sign_wbo"), not the
     * collect state. An unknown target stores the template but shares nothing.
     */
    private void shareDo(final String type, final String id, final String img_url) {
        shareMap.put("key", "fx_yhq");
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO,
                shareMap, "share_yhq", new RequstStringListener() {

                    @Override
                    public void requestSuccess(String result) {
                        ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                        if (shareBaen != null) {
                            // Upsert on the cached row: insert when no type "3" row exists, update
                            // otherwise. Either way the row is stamped with DateUtils.isFormat01
                            // of the current time, the value the click* methods later compare for
                            // reuse.
                            Cursor cursor = shareDbHelper.selectByType("3");
                            int count = cursor.getCount();
                            cursor.close();
                            if (count < 1) {
                                shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                        shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()),
                                        shareBaen.getTitle(), shareBaen.getType());
                            } else {
                                shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(),
                                        shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01("" + System.currentTimeMillis()),
                                        shareBaen.getTitle(), shareBaen.getType());
                            }
                            // Each Share method takes its arguments in its own order. The "QQ"
                            // call puts the link before the content, the zone and WX calls put the
                            // content before the link, and ShareSign takes the image before the
                            // link. The title prefixes the current price: c_price "19.9" and title
                            // "Mug" give "[19.9元]Mug".
                            if (type.equals("QQ")) {
                                share.ShareFriendsQQ("[" + couponProductDetailsBaen.getC_price() + "元]"
                                                + couponProductDetailsBaen.getTitle(),
                                        RequestUrl.getShareUrl(shareBaen, id),
                                        shareBaen.getContent(), img_url);
                            } else if (type.equals("QQ_Zone")) {
                                share.ShareQQZone("[" + couponProductDetailsBaen.getC_price() + "元]"
                                                + couponProductDetailsBaen.getTitle(), shareBaen.getContent(),
                                        RequestUrl.getShareUrl(shareBaen, id), img_url);
                            } else if (type.equals("Wechat")) {
                                share.ShareWX(CouponProductDetailsActivity.this, "[" + couponProductDetailsBaen.getC_price() + "元]"
                                                + couponProductDetailsBaen.getTitle(), shareBaen.getContent(),
                                        RequestUrl.getShareUrl(shareBaen, id), img_url);
                            } else if (type.equals("Wechat_Firends")) {
                                share.ShareFriendsWX(CouponProductDetailsActivity.this, "[" + couponProductDetailsBaen.getC_price() + "元]"
                                                + couponProductDetailsBaen.getTitle(), shareBaen.getContent(),
                                        RequestUrl.getShareUrl(shareBaen, id), img_url);
                            } else if (type.equals("sign_wbo")) {
                                share.ShareSign("[" + couponProductDetailsBaen.getC_price() + "元]"
                                                + couponProductDetailsBaen.getTitle(), img_url,
                                        RequestUrl.getShareUrl(shareBaen, id));
                            }
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(CouponProductDetailsActivity.this,
                                error);
                    }
                });
    }

    /**
     * Rebuilt from the coupon_* fields on each cache hit in the click* methods. Only title, type,
     * redirect URL, content and image are set there, and RequestUrl.getShareUrl receives it along
     * with the product id.
     */
    private ShareBaen shareBaen;

    /**
     * Called by the share dialog with the picture to share. After getShareData refreshes the
     * coupon_* fields, any field still "default" means no usable cache, and shareDo fetches one. A
     * complete cache is reused only if its stored time equals isFormat01 of now; otherwise shareDo
     * refreshes it.
     */
    @Override
    public void clickQQ(String imgUrl) {
        getShareData();
        if (coupon_time.equals("default") || coupon_title.equals("default")
                || coupon_type.equals("default")
                || coupon_redirect_url.equals("default")
                || coupon_content.equals("default")
                || coupon_img.equals("default")) {
            shareDo("QQ", id, imgUrl);
        } else {
            // This is plain string equality. The cache holds only while isFormat01 returns the
            // same text for the current time as it did when the row was saved.
            if (coupon_time.equals(DateUtils.isFormat01(""
                    + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(coupon_title);
                shareBaen.setType(coupon_type);
                shareBaen.setRedirect_url(coupon_redirect_url);
                shareBaen.setContent(coupon_content);
                shareBaen.setImg(coupon_img);
                share.ShareFriendsQQ(
                        "[" + couponProductDetailsBaen.getC_price() + "元]"
                                + couponProductDetailsBaen.getTitle(),
                        RequestUrl.getShareUrl(shareBaen, id),
                        shareBaen.getContent(), imgUrl);
            } else {
                shareDo("QQ", id, imgUrl);
            }
        }
    }

    /**
     * Same cache rule as clickQQ, sharing through ShareQQZone with target "QQ_Zone" and the
     * content before the link.
     */
    @Override
    public void clickZone(String imgUrl) {
        getShareData();
        if (coupon_time.equals("default") || coupon_title.equals("default")
                || coupon_type.equals("default")
                || coupon_redirect_url.equals("default")
                || coupon_content.equals("default")
                || coupon_img.equals("default")) {
            shareDo("QQ_Zone", id, imgUrl);
        } else {
            if (coupon_time.equals(DateUtils.isFormat01(""
                    + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(coupon_title);
                shareBaen.setType(coupon_type);
                shareBaen.setRedirect_url(coupon_redirect_url);
                shareBaen.setContent(coupon_content);
                shareBaen.setImg(coupon_img);
                share.ShareQQZone("[" + couponProductDetailsBaen.getC_price()
                                + "元]" + couponProductDetailsBaen.getTitle(),
                        shareBaen.getContent(),
                        RequestUrl.getShareUrl(shareBaen, id), imgUrl);
            } else {
                shareDo("QQ_Zone", id, imgUrl);
            }
        }
    }

    /**
     * Same cache rule as clickQQ, sharing through ShareWX with target "Wechat"; this call also
     * takes the activity as its first argument.
     */
    @Override
    public void clickWeChat(String imgUrl) {
        getShareData();
        if (coupon_time.equals("default") || coupon_title.equals("default")
                || coupon_type.equals("default")
                || coupon_redirect_url.equals("default")
                || coupon_content.equals("default")
                || coupon_img.equals("default")) {
            shareDo("Wechat", id, imgUrl);
        } else {
            if (coupon_time.equals(DateUtils.isFormat01(""
                    + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(coupon_title);
                shareBaen.setType(coupon_type);
                shareBaen.setRedirect_url(coupon_redirect_url);
                shareBaen.setContent(coupon_content);
                shareBaen.setImg(coupon_img);
                share.ShareWX(CouponProductDetailsActivity.this,
                        "[" + couponProductDetailsBaen.getC_price() + "元]"
                                + couponProductDetailsBaen.getTitle(),
                        shareBaen.getContent(),
                        RequestUrl.getShareUrl(shareBaen, id), imgUrl);
            } else {
                shareDo("Wechat", id, imgUrl);
            }
        }
    }

    /**
     * Same cache rule as clickQQ, sharing through ShareFriendsWX with target "Wechat_Firends".
     */
    @Override
    public void clickWeChatFrinds(String imgUrl) {
        getShareData();
        if (coupon_time.equals("default") || coupon_title.equals("default")
                || coupon_type.equals("default")
                || coupon_redirect_url.equals("default")
                || coupon_content.equals("default")
                || coupon_img.equals("default")) {
            shareDo("Wechat_Firends", id, imgUrl);
        } else {
            if (coupon_time.equals(DateUtils.isFormat01(""
                    + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(coupon_title);
                shareBaen.setType(coupon_type);
                shareBaen.setRedirect_url(coupon_redirect_url);
                shareBaen.setContent(coupon_content);
                shareBaen.setImg(coupon_img);
                share.ShareFriendsWX(CouponProductDetailsActivity.this,
                        "[" + couponProductDetailsBaen.getC_price() + "元]"
                                + couponProductDetailsBaen.getTitle(),
                        shareBaen.getContent(),
                        RequestUrl.getShareUrl(shareBaen, id), imgUrl);
            } else {
                shareDo("Wechat_Firends", id, imgUrl);
            }
        }
    }

    /**
     * Same cache rule as clickQQ, sharing through ShareSign with target "sign_wbo", which takes
     * the image before the link and no content.
     */
    @Override
    public void clickWbo(String imgUrl) {
        getShareData();
        if (coupon_time.equals("default") || coupon_title.equals("default")
                || coupon_type.equals("default")
                || coupon_redirect_url.equals("default")
                || coupon_content.equals("default")
                || coupon_img.equals("default")) {
            shareDo("sign_wbo", id, imgUrl);
        } else {
            if (coupon_time.equals(DateUtils.isFormat01(""
                    + System.currentTimeMillis()))) {
                shareBaen = new ShareBaen();
                shareBaen.setTitle(coupon_title);
                shareBaen.setType(coupon_type);
                shareBaen.setRedirect_url(coupon_redirect_url);
                shareBaen.setContent(coupon_content);
                shareBaen.setImg(coupon_img);
                share.ShareSign("[" + couponProductDetailsBaen.getC_price() + "元]"
                        + couponProductDetailsBaen.getTitle(), imgUrl,
                        RequestUrl.getShareUrl(shareBaen, id));
            } else {
                shareDo("sign_wbo", id, imgUrl);
            }
        }
    }

    /**
     * Undoes the activity stack entry from onCreate and the ListenerManager registration from
     * initListener. It also stores "false" for "newbie_guide", the key setDatas passes to
     * isNeverShowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeStack(this);
        SharedPreferencesUtil.getIntanst().set(this, "newbie_guide", "false");
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * Adds a device-width viewport with user scaling off and caps images at the container width,
     * so pictures in the description scale down instead of overflowing. bodyHTML is inserted as
     * is, and a null value becomes the text "null".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Splits y into three bands. At or above the top, the bar is fully clear and img_back is
     * shown. Between 0 and height, alpha grows linearly and img_back_01 plus the title replace
     * img_back; height 750 and y 300 give scale 0.4 and alpha 102. Until the posted measurement
     * sets height it is 0, so any y > 0 lands in the opaque branch.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        if (y <= 0) {
            re_title.setBackgroundColor(Color.argb(0, 23, 159, 245));
            img_back.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);
            img_back_01.setVisibility(View.GONE);
        } else if (y > 0 && y <= height) {

            float scale = (float) y / height;
            float alpha = (255 * scale);
            re_title.setBackgroundColor(Color.argb((int) alpha, 23, 159, 245));
            img_back_01.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
        } else {
            // Past the pager the bar stays opaque and txt_title is shown.
            re_title.setBackgroundColor(Color.argb(255, 23, 159, 245));
            img_back_01.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
        }
    }

    /**
     * Posts ref_id = id and type "0" to RequestUrl.SC. On success it sets type to "yes" and the
     * selected icon. When the details hold at least one picture, it also shows
     * CouponDetailsPopWindow with the first one and starts a thread that queues message 1 on
     * handler.
     */
    private void couponSc() {
        scMap.put("ref_id", id);
        scMap.put("type", "0");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this,
                RequestUrl.SC, scMap, "express_sc", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        type = "yes";
                        Drawable drawable = getResources().getDrawable(R.mipmap.store_up_select);
                        img_store_up.setImageDrawable(drawable);
                        // 添加成功弹窗
                        if (couponProductDetailsBaen != null && couponProductDetailsBaen.getPicarr() != null
                                && !couponProductDetailsBaen.getPicarr().isEmpty()) {
                            couponDetailsPopWindow = new CouponDetailsPopWindow(CouponProductDetailsActivity.this,
                                    couponProductDetailsBaen.getPicarr().get(0), "station");
                            couponDetailsPopWindow.showPopupWindow(img_store_up);
                            // The thread only queues a message delayed by 3000 ms and then ends;
                            // the wait happens in the handler's queue, not in the thread.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessageDelayed(1, 3000);
                                }
                            });
                            thread.start();
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }
                });
    }

    /**
     * Posts the same ref_id and type body to RequestUrl.CANCEL_SC. Only on success does the icon
     * revert and type become "no", so a failed request leaves the collected state on screen.
     */
    private void couponCancel() {
        scMap.put("ref_id", id);
        scMap.put("type", "0");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this,
                RequestUrl.CANCEL_SC, scMap, "express_cancel",
                new RequstStringByLoginListener() {

                    @Override
                    public void requestSuccess(String result) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.store_up);
                        img_store_up.setImageDrawable(drawable);
                        type = "no";
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(CouponProductDetailsActivity.this, error);
                    }

                    @Override
                    public void expireRefreshToKen() {

                    }
                });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. For message 1 it
     * calls showPopupWindow(img_store_up) again, only while the popup from couponSc is still
     * showing; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (couponDetailsPopWindow != null && couponDetailsPopWindow.isShowing()) {
                    couponDetailsPopWindow.showPopupWindow(img_store_up);
                }
            }
        }
    };

    /**
     * Interrupts the popup thread if it is still running when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    /**
     * Reacts only to Collocation.NOTICE_COUPON_DETAILS and always reloads through getLoginDo,
     * whatever the login state. The reload runs setDatas and setPagerData again, refreshing texts,
     * collect state and pictures.
     */
    @Override
    public void notifyAllActivity(String str) {
        if (str.equals(Collocation.NOTICE_COUPON_DETAILS)) {
            getLoginDo();
        }
    }
}
