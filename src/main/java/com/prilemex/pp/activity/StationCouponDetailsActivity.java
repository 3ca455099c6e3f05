/*
 * Shows the detail page of one coupon product, fetched by the goods_id intent extra. After the
 * detail response it fills the price and commission views, a square picture carousel and an HTML
 * description. From there the user can collect or uncollect the product, apply for an alimm plan
 * and then report the plan to the server, copy the Taobao token text, or share chosen pictures to
 * QQ, QQ Zone, WeChat or Sina Weibo. Most actions read the parsed bean set by get_login, so they
 * depend on that request succeeding first. The SaveImg task downloads the pictures to files whose
 * paths, in picture order, are matched to the share dialog's imgMap selection flags.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.CouponDetailsPopWindow;
import com.prilemex.pp.customview.CouponProductDetailPagerAdapter;
import com.prilemex.pp.customview.ObservableScrollView;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.AlimmInfoBean;
import com.prilemex.pp.model.CouponProductDetailsBaen;
import com.prilemex.pp.noviceguide.NewbieGuideManager;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.TaoBaoUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券商品详情
 */
public class StationCouponDetailsActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;//图片轮播
    private TextView txt_indicator;//滚动图标识
    private TextView txt_new_price;//现价（即计算的新价格 券后价）
    private TextView txt_original_price;//原价（划线的）
    private TextView txt_yj;//原佣金
    private TextView txt_volume;//销量（月）
    private TextView txt_new_yj;//新佣金
    private TextView txt_zs_yj;//赚取的佣金
    private TextView txt_coupons_price;//券后价
    private TextView txt_original_coupons_price;//原优惠券（划线的）
    private TextView txt_monthly_sales;//月销量
    private TextView txt_money;//可抵扣的价格
    private TextView txt_sy_coupons;//剩余的优惠券
    private TextView txt_copy_send;//复制 并发图文
    private TextView txt_high;//高佣
    private TextView txt_copy_open_tb;//复制-打开淘宝
    private TextView txt_zf_friend;//分享给好友
    private LinearLayout lin_share; //分享给好友
    private LinearLayout lin_high_yj;//申请高佣的布局
    private LinearLayout lin_yj_details;//高佣金
    private LinearLayout lin_token_content;//高佣金后显示的内容淘口令
    private RelativeLayout re_view_pager;
    private ObservableScrollView observa_scroll;//设置滚动到底部
    private TextView txt_title;//宝贝标题
    private TextView txt_dx;//底线是否显示
    private TextView txt_token_content;//高佣金之后的淘口令
    private ImageView img_back;//返回
    private ImageView img_store_up;//收藏
    private WebView web_view;//商品详情web  图文详情
    /**
     * Used only to post scroll calls as a later message on the thread that created the activity,
     * so they run after the visibility changes made just before them.
     */
    private Handler handler = new Handler();
    /**
     * Query parameters for the detail request; goods_id is put on each call, overwriting any
     * earlier value.
     */
    private Map<String, String> map = new HashMap<>();
    private Gson gson = new Gson();
    /**
     * Carousel pages; setPagerData appends to this list and nothing in this class removes entries,
     * so each call adds to the pages already there.
     */
    private List<ImageView> imgList = new ArrayList<>();
    /**
     * Reused for every image load on this screen, carousel and share dialog alike.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    /**
     * Form fields for the alimm plan application, filled by getPost; each call overwrites the same
     * four keys.
     */
    private Map<String, String> aliMap = new HashMap<>();
    /**
     * Last parsed reply to the alimm application, read only inside getPost's success callback.
     */
    private AlimmInfoBean alimmInfoBean;
    private Share share;
    private String url = Environment.getExternalStorageDirectory().getPath() + "/productImg";
    /**
     * Suffix of the file names SaveImg passes to the download call.
     */
    private String EXTENSION_NAME = ".png";
    /**
     * Null when the intent has no "goods_id" extra; sent as goods_id in the detail request and as
     * ref_id when collecting or cancelling.
     */
    private String goods_id;
    /**
     * Local picture paths from SaveImg, where index i belongs to picarr index i; stays the empty
     * initial list until SaveImg's onPostExecute replaces it.
     */
    private List<String> imgPath = new ArrayList<>();
    /**
     * Shared by expressSc and couponCancel, which put the same two keys, so both requests carry
     * identical parameters.
     */
    private Map<String, String> scMap = new HashMap<>();
    /**
     * Parsed detail response, null until the detail request succeeds; nearly every later click and
     * callback reads it.
     */
    private CouponProductDetailsBaen couponProductDetailsBaen;
    private CouponDetailsPopWindow couponDetailsPopWindow;
    /**
     * Collection state as a string: "no" when not collected, "yes" when collected. setDatas sets
     * it from is_collection, and it otherwise changes only in the success callbacks of expressSc
     * and couponCancel.
     */
    private String type = "no";
    /**
     * Becomes true when SaveImg has delivered its paths; onDestroy then skips cancelling the task.
     */
    private boolean isRun = false;

    /**
     * Only request code 1001, the storage request made in onCreate, is handled. A grant needs no
     * action. A denial shows the toast only when shouldShowRequestPermissionRationale returns
     * false, which after a denial means the system will no longer show the prompt, so the settings
     * screen named in the toast is the only way to grant it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                }else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ToastManager.showShort(this,"您已取消授权,可以在设置里面权限管理里面开启存储权限");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBar.getIntanst(this).statusBarHeight(this);
        super.onCreate(savedInstanceState);
        // Registers this activity with BaseActivity; onDestroy removes it with removeStack, so the
        // two calls stay paired.
        BaseActivity.setStack(this);
        setContentView(R.layout.activity_station_coupon_details);
        goods_id = getIntent().getStringExtra("goods_id");
        share = new Share();
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
         // Storage is a runtime permission from API 23. The request is not awaited: get_login
         // below starts at once, and the answer arrives later in onRequestPermissionsResult with
         // code 1001.
         if(Build.VERSION.SDK_INT>=23){
             if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
             ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
         }
        // Loads the product details; the displayed data, the carousel and the SaveImg download all
        // start from this request's success callback.
        get_login();
    }

    /**
     * Looks up every view and styles a few: both original-price views get a strikethrough, the
     * copy text gets an underline, and the carousel container is made square.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        txt_indicator = (TextView) findViewById(R.id.txt_indicator);
        StatusBar.getIntanst(this).setTxtPaint(txt_indicator);
        txt_indicator.setShadowLayer(1.0f, 1.0f, 5.0f, Color.GRAY);
        txt_new_price = (TextView) findViewById(R.id.txt_new_price);
        txt_original_price = (TextView) findViewById(R.id.txt_original_price);
        txt_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces all paint flags rather than adding to them, so this second call is
        // what leaves anti-aliasing plus strikethrough in force.
        txt_original_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        txt_original_price.getPaint().setAntiAlias(true);//抗锯齿  设置中划线并加清晰
        txt_yj = (TextView) findViewById(R.id.txt_yj);
        txt_volume = (TextView) findViewById(R.id.txt_volume);
        txt_new_yj = (TextView) findViewById(R.id.txt_new_yj);
        txt_zs_yj = (TextView) findViewById(R.id.txt_zs_yj);
        txt_coupons_price = (TextView) findViewById(R.id.txt_coupons_price);
        txt_original_coupons_price = (TextView) findViewById(R.id.txt_original_coupons_price);
        txt_original_coupons_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txt_original_coupons_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        txt_original_coupons_price.getPaint().setAntiAlias(true);//抗锯齿  设置中划线并加清晰
        txt_monthly_sales = (TextView) findViewById(R.id.txt_monthly_sales);
        txt_money = (TextView) findViewById(R.id.txt_money);
        txt_sy_coupons = (TextView) findViewById(R.id.txt_sy_coupons);
        txt_copy_send = (TextView) findViewById(R.id.txt_copy_send);
        // setFlags here clears any other paint flags, which is why anti-aliasing is switched back
        // on in the next line.
        txt_copy_send.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_copy_send.getPaint().setAntiAlias(true);//抗锯齿 设置画线
        txt_high = (TextView) findViewById(R.id.txt_high);
        txt_copy_open_tb = (TextView) findViewById(R.id.txt_copy_open_tb);
        txt_zf_friend = (TextView) findViewById(R.id.txt_zf_friend);
        lin_share = (LinearLayout) findViewById(R.id.lin_share);
        lin_high_yj = (LinearLayout) findViewById(R.id.lin_high_yj);
        lin_yj_details = (LinearLayout) findViewById(R.id.lin_yj_details);
        lin_token_content = (LinearLayout) findViewById(R.id.lin_token_content);
        observa_scroll = (ObservableScrollView) findViewById(R.id.observa_scroll);
        re_view_pager = (RelativeLayout) findViewById(R.id.re_view_pager);
        // Height equals the screen width, making the carousel square; for example a 1080 px wide
        // screen gives a 1080 by 1080 box, the same size setPagerData gives each page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(this).getScreenWidth());
        re_view_pager.setLayoutParams(params);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_dx = (TextView) findViewById(R.id.txt_dx);
        txt_token_content = (TextView) findViewById(R.id.txt_token_content);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_store_up = (ImageView) findViewById(R.id.img_store_up);
        web_view = (WebView) findViewById(R.id.web_view);

    }

    /**
     * Every clickable view reports to this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        txt_copy_send.setOnClickListener(this);
        txt_zf_friend.setOnClickListener(this);
        txt_copy_open_tb.setOnClickListener(this);
        txt_high.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_store_up.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_store_up://收藏
                // Collecting and uncollecting both need a login; without one the login screen
                // opens and no request is sent.
                if (HttpRequest.getInstance().isLogin(this)) {
                    // type changes only when the server confirms, so a second tap before the reply
                    // arrives sends the same request again.
                    if (type.equals("no")) {
                        expressSc();
                    } else {
                        couponCancel();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;

            case R.id.txt_high://申请高佣
                if (couponProductDetailsBaen != null && couponProductDetailsBaen.getXz_info() != null) {
                    // need_apply "true" means the plan must be applied for: the stored alimm
                    // cookie and token are sent with the plan's campId, keeperid and reason. Any
                    // other value opens the alimm login web page instead.
                    if (couponProductDetailsBaen.getXz_info().getNeed_apply().equals("true")) {
                        // Both values come from shared preferences with "" as the default passed
                        // in, so a user who never logged in to alimm sends empty strings.
                        String c = SharedPreferencesUtil.getIntanst().get(this, "alimm_cookie", "").toString();//带id
                        String k = SharedPreferencesUtil.getIntanst().get(this, "alimm_token", "").toString();//种token
                        getPost(c, k, couponProductDetailsBaen.getXz_info().getApply_url(), couponProductDetailsBaen.getXz_info().getParams().getCampId(),
                                couponProductDetailsBaen.getXz_info().getParams().getKeeperid(), couponProductDetailsBaen.getXz_info().getApply_reason());
                    } else {
                        //打开阿里妈妈网页登录界面
                        Intent intent = new Intent(this, AlimmLoginWebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                } else {
                    if (couponProductDetailsBaen != null && couponProductDetailsBaen.getXz_info() != null && couponProductDetailsBaen.getXz_info().getParams() != null) {
                        lin_high_yj.setVisibility(View.GONE);
                        lin_share.setVisibility(View.VISIBLE);
                        lin_token_content.setVisibility(View.VISIBLE);
                        txt_token_content.setText(couponProductDetailsBaen.getTitle() + "\n券后价" + couponProductDetailsBaen.getC_price() + "元" + "\n"
                                + couponProductDetailsBaen.getQuan_price() + "元优惠券\n" + "领券并下单淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                                + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1())
                                + "\n复制这条淘口令，打开手机淘宝即可看见");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                observa_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }
                break;
            case R.id.txt_copy_open_tb://复制并打开淘宝
                // Passes whatever txt_token_content holds, which is filled by setDatas when
                // need_apply is "false" or by updatePlan after a successful application.
                if (CheckAPPIsInstall.isTaoBaoClientAvailable(this)) {
                    TaoBaoUtils.getIntence().intentTaoKeToKen(this, txt_token_content.getText().toString());
                } else {
                    ToastManager.showShort(this, "请安装淘宝客户端");
                }
                break;
            case R.id.txt_zf_friend://分享给好友
                showDialog();
                break;
        }
    }

    /**
     * Loads the same details through a request made without login; unlike get_login it does not
     * start SaveImg.
     */
    private void get_no_login() {
        map.put("goods_id", goods_id);
        // Uses the same tag as get_login, so the cancel in onDestroy covers both requests.
        HttpRequest.getInstance().getStringRequest(RequestUrl.STATIONMASTER_PRODUCT_DETAILS, map,
                "stationmaster_product_detatils", new RequstStringListener() {
                    @Override
                    public void requestSuccess(String result) {
                        couponProductDetailsBaen = gson.fromJson(result, CouponProductDetailsBaen.class);
                        setDatas();
                        setPagerData(couponProductDetailsBaen.getPicarr());
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(StationCouponDetailsActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(StationCouponDetailsActivity.this, error);
                    }
                });
    }

    private void get_login() {
        map.put("goods_id", goods_id);
        // Sent with the application context and the shared map, which now holds goods_id.
        HttpRequest.getInstance().requestByLogin_Py(false, HttpRequest.GET, MyApplication.getmContext(), RequestUrl.STATIONMASTER_PRODUCT_DETAILS, map, "stationmaster_product_detatils", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                couponProductDetailsBaen = gson.fromJson(result, CouponProductDetailsBaen.class);
                setDatas();
                setPagerData(couponProductDetailsBaen.getPicarr());
                // SaveImg starts only here, after the bean exists, because it reads picarr from
                // it; the reference is kept so onDestroy can cancel an unfinished download.
                saveImg = new SaveImg();
                saveImg.execute();
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(StationCouponDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(StationCouponDetailsActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * With at least one URL it builds one square ImageView per URL and an indicator that follows
     * the selected page; with a null or empty list it shows a single page from getPic and sets no
     * indicator.
     */
    private void setPagerData(final List<String> urlList) {
        if (urlList != null && urlList.size() >= 1) {
            for (int i = 0; i < urlList.size(); i++) {
                ImageView img_top = new ImageView(this);
                LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(this).getScreenWidth());
                img_top.setLayoutParams(pareams);
                ImageLoader.getInstance().displayImage(urlList.get(i), img_top, mDisplayImageOptions);
                imgList.add(img_top);
            }
            // The pager opens on index 0, shown as page 1; the listener adds 1 to each selected
            // index. For example, with 4 pictures, moving to index 2 shows 3 of 4.
            setIndicator(1, urlList.size());
            viewPager.setAdapter(new CouponProductDetailPagerAdapter(imgList));
            // addOnPageChangeListener adds to any listeners already attached rather than replacing
            // them.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        } else {
            // Fallback for a product without a picture list; txt_indicator is not set here and
            // keeps its layout text.
            ImageView img_top = new ImageView(this);
            LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(this).getScreenWidth());
            img_top.setLayoutParams(pareams);
            ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPic(), img_top, mDisplayImageOptions);
            imgList.add(img_top);
            viewPager.setAdapter(new CouponProductDetailPagerAdapter(imgList));
        }
    }

    private void setIndicator(int position, int count) {
        // img_num is a format string with two placeholders, filled with the current page and the
        // total as strings.
        String exit = getResources().getString(R.string.img_num);
        String num = String.format(exit, "" + position, "" + count);
        txt_indicator.setText(num);

    }

    /**
     * Fills the detail views from the bean, chooses the collect icon, opens the token panel when
     * no plan application is needed, configures the WebView and loads the HTML description, and
     * may then show the newbie guide. Nothing happens when the bean is null.
     */
    private void setDatas() {
        if (couponProductDetailsBaen != null) {
            txt_title.setText(couponProductDetailsBaen.getTitle());
            // The price strings from the response are inserted into the txt_money1 format
            // unchanged; each of the two prices is written to two views.
            txt_new_price.setText(String.format(getResources().getString(R.string.txt_money1), couponProductDetailsBaen.getC_price()));
            txt_original_price.setText(String.format(getResources().getString(R.string.txt_money1), couponProductDetailsBaen.getPrice()));
            txt_volume.setText(couponProductDetailsBaen.getVolume());
            txt_yj.setText(couponProductDetailsBaen.getCommission() + "%");
            txt_new_yj.setText(couponProductDetailsBaen.getCommission() + "%");
            txt_coupons_price.setText(String.format(getResources().getString(R.string.txt_money1), couponProductDetailsBaen.getC_price()));
            txt_original_coupons_price.setText(String.format(getResources().getString(R.string.txt_money1), couponProductDetailsBaen.getPrice()));
            txt_monthly_sales.setText(couponProductDetailsBaen.getVolume());
            // For example, c_price "39.9" and commission "20" give 39.9 × 0.20, formatted as
            // "7.98" by sumCommission and then inserted into txt_commission_num.
            txt_zs_yj.setText(String.format(getResources().getString(R.string.txt_commission_num), sumCommission(couponProductDetailsBaen.getC_price(), couponProductDetailsBaen.getCommission())));
            // Both counts must be non-empty, for example "120" and "500" give "120/500"; otherwise
            // the view keeps its layout text.
            if (!TextUtils.isEmpty(couponProductDetailsBaen.getQuan_surplus()) && !TextUtils.isEmpty(couponProductDetailsBaen.getQuan_total())) {
                txt_sy_coupons.setText(couponProductDetailsBaen.getQuan_surplus() + "/" + couponProductDetailsBaen.getQuan_total());
            }
            txt_money.setText(couponProductDetailsBaen.getQuan_price() + "元");
            // txt_dx is shown only when the bean carries a non-empty quan_link.
            if (!TextUtils.isEmpty(couponProductDetailsBaen.getQuan_link())) {
                txt_dx.setVisibility(View.VISIBLE);
            } else {
                txt_dx.setVisibility(View.GONE);
            }
            // Only "1" counts as collected; any other value shows the plain icon and sets type to
            // "no".
            if (couponProductDetailsBaen.getIs_collection().equals("1")) {
                type = "yes";
                Drawable drawable = getResources().getDrawable(R.mipmap.store_up_select);
                img_store_up.setImageDrawable(drawable);
            } else {
                type = "no";
                Drawable drawable = getResources().getDrawable(R.mipmap.store_up);
                img_store_up.setImageDrawable(drawable);
            }
            // need_apply "false" skips the application: the apply row is hidden and the token
            // panel is shown at once. A value that is neither "true" nor "false" keeps the apply
            // row, and tapping it opens the alimm login page.
            if (couponProductDetailsBaen != null && couponProductDetailsBaen.getXz_info() != null && couponProductDetailsBaen.getXz_info().getNeed_apply().equals("false")) {
                lin_high_yj.setVisibility(View.GONE);
                lin_share.setVisibility(View.VISIBLE);
                lin_token_content.setVisibility(View.VISIBLE);
                txt_token_content.setText(couponProductDetailsBaen.getTitle() + "\n券后价" + couponProductDetailsBaen.getC_price() + "元" + "\n"
                        + couponProductDetailsBaen.getQuan_price() + "元优惠券\n" + "领券并下单淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                        + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1())
                        + "\n复制这条淘口令，打开手机淘宝即可看见");
                // Posted so the scroll runs after the panel has just been made visible; fullScroll
                // then goes to the bottom of the scroll view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        observa_scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
            //图文详情
            WebSettings ws = web_view.getSettings();
            ws.setJavaScriptEnabled(true); //设置WebView属性, 运行执行js脚本.
            // JavaScript runs in the description page, while file access is turned off.
            ws.setAllowFileAccess(false);
            //缩放
            ws.setBuiltInZoomControls(true);//设置内置的缩放控件.若为false, 则该WebView不可缩放
            ws.setSupportZoom(true); //设置是否支持缩放
            // Single-column layout together with overview mode and a wide viewport fits the
            // description to the screen width.
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            web_view.getSettings().setLoadWithOverviewMode(true);
            web_view.getSettings().setUseWideViewPort(true);
            ws.setDefaultTextEncodingName("utf-8");// 设置默认字符编码
            ws.setAppCacheEnabled(true);//开启Application Cache存储机制
            ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
            // With a null base URL the page loads as about:blank, so relative links in the
            // description have no site to resolve against.
            web_view.loadDataWithBaseURL(null, getHtmlData(couponProductDetailsBaen.getDesc()), "text/html; charset=utf-8", "utf-8", null);
            // onDestroy sets the "station_newbie_guide" preference to "false", the same key
            // checked here.
            if (NewbieGuideManager.isNeverShowed(this, "station_newbie_guide").equals("true")) {
                new NewbieGuideManager(this, 4).addView(img_store_up, 0).setTvSm("").show();
            }
        }
    }

    /**
     * Set in get_login's success callback; stays null if the details never arrive.
     */
    private SaveImg saveImg;

    /**
     * Cancels the pending detail and alimm requests by tag, records the guide key, unregisters
     * from BaseActivity, and stops an unfinished picture download.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getRequestQueue().cancelAll("stationmaster_product_detatils");
        MyApplication.getInstance().getRequestQueue().cancelAll("alimm");
        SharedPreferencesUtil.getIntanst().set(this, "station_newbie_guide", "false");
        BaseActivity.removeStack(this);
        // isRun is set in onPostExecute, after which the task has finished anyway. Otherwise a
        // running task is cancelled with interruption, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so imgPath is not touched.
        if (!isRun) {
            if (saveImg != null && saveImg.getStatus() != AsyncTask.Status.FINISHED) {
                saveImg.cancel(true);
            }
        }
        // System.gc is only a request to the runtime and gives no promise that anything is
        // collected.
        System.gc();
    }
    /**
     * 获取一个数的百分比
     */
    private int sumPercent(float commission, float c_price) {
        // Truncates to a whole percent through integer division: commission 3 and c_price 40 give
        // 3 × 100 / 40 = 7.5, then 750 after the cast, then 750 / 100 = 7. A zero c_price makes
        // float division give Infinity, which casts to Integer.MAX_VALUE and returns 21474836, or
        // NaN, which casts to 0.
        return ((int) ((commission * 100f / c_price) * 100)) / 100;
    }

    /**
     * 申请定向计划
     *
     * @param url
     * @param campId
     * @param keeperId
     * @param applyreason
     * @param _cookies    带有登录信息
     * @param token       已经种cookie的淘宝token
     */
    private void getPost(String _cookies, String token, String url, String campId, String keeperId, String applyreason) {
        // The token, plan id, keeper id and reason are the form fields sent with the cookie string
        // in alimmPost.
        aliMap.put("_tb_token_", token);
        aliMap.put("campId", campId);
        aliMap.put("keeperid", keeperId);
        aliMap.put("applyreason", applyreason);
        // Tagged "alimm", which onDestroy cancels; the cookie string travels separately from the
        // form fields.
        HttpRequest.getInstance().alimmPost(url, aliMap, _cookies, "alimm", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    // Parsed only so that a non-JSON body throws JSONException, which the catch
                    // turns into the parse-failure toast; the object itself is not read further.
                    JSONObject object = new JSONObject(result);
                    alimmInfoBean = gson.fromJson(result, AlimmInfoBean.class);
                    // A reply without an info block ends here with no toast.
                    if (alimmInfoBean == null || alimmInfoBean.getInfo() == null) {
                        return;
                    }
                    // ok "true" means the application went through, and the server is told of the
                    // plan; without an app login the login screen opens instead.
                    if (alimmInfoBean.getInfo().getOk().equals("true")) {//申请成功
                        if (HttpRequest.getInstance().isLogin(StationCouponDetailsActivity.this)) {
                            updatePlan();//更新计划
                        } else {
                            startActivity(new Intent(StationCouponDetailsActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    } else {//申请定向计划失败
                        if (!TextUtils.isEmpty(alimmInfoBean.getInfo().getMessage())) {
                            // This exact message, compared after trimming, is handled like a
                            // success, so reapplying for a plan still leads to updatePlan.
                            if (alimmInfoBean.getInfo().getMessage().trim().equals("您已经在申请该计划或您已经申请过该掌柜计划!!")) {//申请成功过定向计划
                                if (HttpRequest.getInstance().isLogin(StationCouponDetailsActivity.this)) {
                                    updatePlan();//更新计划
                                } else {
                                    startActivity(new Intent(StationCouponDetailsActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                            } else if (alimmInfoBean.getInfo().getMessage().trim().equals("计划不符合申请的条件")) {
                                // This message is shown to the user as it stands.
                                ToastManager.showShort(StationCouponDetailsActivity.this, alimmInfoBean.getInfo().getMessage());
                            } else {
                                // Any other non-empty message opens the alimm login web page.
                                Intent intent = new Intent(StationCouponDetailsActivity.this, AlimmLoginWebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        } else {
                            // An empty or missing message gets a generic failure toast.
                            ToastManager.showShort(StationCouponDetailsActivity.this, "申请定向计划失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastManager.showShort(StationCouponDetailsActivity.this, "数据解析失败");
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(StationCouponDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(StationCouponDetailsActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Reports the plan to the server, sending the plan's campId as jihua_link_id, and on success
     * opens the token panel just as setDatas does when no application is needed.
     */
    private void updatePlan() {
        if (couponProductDetailsBaen != null || couponProductDetailsBaen.getXz_info() != null || couponProductDetailsBaen.getXz_info().getParams() != null) {
            Map<String, String> planMap = new HashMap<>();
            planMap.put("jihua_link_id", couponProductDetailsBaen.getXz_info().getParams().getCampId());
            // Sent with the activity as context and tagged "update_plan".
            HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.STATIONMASTER_UPDATE_DX_PLAN, planMap, "update_plan",
                    new RequstStringByLoginListener() {
                        @Override
                        public void requestSuccess(String result) {
                            lin_high_yj.setVisibility(View.GONE);
                            lin_share.setVisibility(View.VISIBLE);
                            lin_token_content.setVisibility(View.VISIBLE);
                            txt_token_content.setText(couponProductDetailsBaen.getTitle() + "\n券后价" + couponProductDetailsBaen.getC_price() + "元" + "\n"
                                    + couponProductDetailsBaen.getQuan_price() + "元优惠券\n" + "领券并下单淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                                    + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1())
                                    + "\n复制这条淘口令，打开手机淘宝即可看见");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the other two places that open the panel, this
                                    // scrolls to the panel's measured height instead of the
                                    // bottom; posting delays the read until after the visibility
                                    // change in this callback.
                                    observa_scroll.scrollTo(0, lin_token_content.getMeasuredHeight());
                                }
                            });
                        }

                        @Override
                        public void requestError(String e) {
                            ToastManager.showShort(StationCouponDetailsActivity.this, e);
                        }

                        @Override
                        public void error(String error, String code) {
                            ToastManager.showShort(StationCouponDetailsActivity.this, error);
                        }

                        @Override
                        public void expireRefreshToKen() {

                        }
                    });
        }
    }

    /**
     * Parses both strings, turns the percent into a fraction and formats the product with two
     * decimals. For example "100" and "3" give 100 × 0.03 = "3.00". A null argument makes
     * parseDouble throw NullPointerException, and a non-numeric one NumberFormatException.
     */
    private String sumCommission(String quan_price, String commission) {
        DecimalFormat df = new DecimalFormat("######0.00");
        double price = Double.parseDouble(quan_price);
        double yj = Double.parseDouble(commission);
        yj = yj / 100;
        return df.format(price * yj) + "";
    }

    /**
     * Collects the product: a POST with ref_id goods_id and type "0" to the SC address, tagged
     * "express_sc".
     */
    private void expressSc() {
        scMap.put("ref_id", goods_id);
        scMap.put("type", "0");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.SC, scMap, "express_sc", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                type = "yes";
                Drawable drawable = getResources().getDrawable(R.mipmap.store_up_select);
                img_store_up.setImageDrawable(drawable);
                // Shows the first picture, so an empty picarr skips the popup.
                if (couponProductDetailsBaen != null && couponProductDetailsBaen.getPicarr() != null && !couponProductDetailsBaen.getPicarr().isEmpty()) {
                    couponDetailsPopWindow = new CouponDetailsPopWindow(StationCouponDetailsActivity.this,
                            couponProductDetailsBaen.getPicarr().get(0), "station");
                    couponDetailsPopWindow.showPopupWindow(img_store_up);
                    // Message 1 reaches handler01 after 3000 ms, three seconds after the popup
                    // opened.
                    handler01.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(StationCouponDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(StationCouponDetailsActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    /**
     * Created on the thread that builds the activity, so its messages are handled there. Message 1
     * calls showPopupWindow again with the same anchor, but only while the popup is still showing.
     */
    Handler handler01 = new Handler() {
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
     * Uncollects with the same parameters as expressSc, sent to CANCEL_SC and tagged
     * "express_cancel".
     */
    private void couponCancel() {
        scMap.put("ref_id", goods_id);
        scMap.put("type", "0");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.CANCEL_SC, scMap, "express_cancel", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The plain icon and type "no" are set only after the server confirms the cancel.
                Drawable drawable = getResources().getDrawable(R.mipmap.store_up);
                img_store_up.setImageDrawable(drawable);
                type = "no";
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(StationCouponDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(StationCouponDetailsActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    //图文混合处理
    private String getHtmlData(String bodyHTML) {
        // The viewport fixes the width to the device with zooming off in the page, and the image
        // rule caps images at the screen width while auto height keeps their proportions. A null
        // body is concatenated as the text "null".
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Selection flag per picture, keyed "bitmap" plus its index, for example "bitmap0" for the
     * first; showDialog fills one key for every picarr entry, though only five can be shown.
     */
    private Map<String, Boolean> imgMap = new HashMap<>();

    /**
     * 分享
     */
    private void showDialog() {
        // Attributes are changed after show(), once the window exists; the dialog spans the screen
        // width and sits at the bottom with its own animation.
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.show();
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getInstance(this).getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.station_share_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        //5张图片显示
        final ImageView img_01 = (ImageView) dialog.getWindow().findViewById(R.id.img_01);
        final ImageView img_02 = (ImageView) dialog.getWindow().findViewById(R.id.img_02);
        final ImageView img_03 = (ImageView) dialog.getWindow().findViewById(R.id.img_03);
        final ImageView img_04 = (ImageView) dialog.getWindow().findViewById(R.id.img_04);
        final ImageView img_05 = (ImageView) dialog.getWindow().findViewById(R.id.img_05);
        //单选框
        final CheckBox ck_icon_01 = (CheckBox) dialog.getWindow().findViewById(R.id.ck_icon_01);
        final CheckBox ck_icon_02 = (CheckBox) dialog.getWindow().findViewById(R.id.ck_icon_02);
        final CheckBox ck_icon_03 = (CheckBox) dialog.getWindow().findViewById(R.id.ck_icon_03);
        final CheckBox ck_icon_04 = (CheckBox) dialog.getWindow().findViewById(R.id.ck_icon_04);
        final CheckBox ck_icon_05 = (CheckBox) dialog.getWindow().findViewById(R.id.ck_icon_05);
        // Returns with the dialog already showing when there are no details or no picture list,
        // leaving its pictures and share buttons without listeners.
        if (couponProductDetailsBaen == null || couponProductDetailsBaen.getPicarr() == null) {
            return;
        }
        // Every flag for the current pictures starts false each time the dialog opens, so an
        // earlier selection does not carry over.
        for (int i = 0; i < couponProductDetailsBaen.getPicarr().size(); i++) {
            imgMap.put("bitmap" + i, false);
        }

        // Only indices 0 to 4 have a slot; a sixth or later picture gets a flag but is never
        // shown.
        for (int i = 0; i < couponProductDetailsBaen.getPicarr().size(); i++) {
            if (i == 0) {
                ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPicarr().get(i), img_01, mDisplayImageOptions);
            } else if (i == 1) {
                ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPicarr().get(i), img_02, mDisplayImageOptions);
            } else if (i == 2) {
                ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPicarr().get(i), img_03, mDisplayImageOptions);
            } else if (i == 3) {
                ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPicarr().get(i), img_04, mDisplayImageOptions);
            } else if (i == 4) {
                ImageLoader.getInstance().displayImage(couponProductDetailsBaen.getPicarr().get(i), img_05, mDisplayImageOptions);
            }
        }
        if (imgMap != null && imgMap.size() > 0) {//如果list有值那么默认第一张有选中状态
            // bitmap0 was just set to false, so this always takes the else branch: the first
            // picture starts selected whenever imgMap holds at least one entry.
            if (imgMap.get("bitmap0")) {
                ck_icon_01.setChecked(false);
                imgMap.put("bitmap0", false);
            } else {
                ck_icon_01.setChecked(true);
                imgMap.put("bitmap0", true);
            }
        }
        //选中图片
        img_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps a tap on an empty slot from reading a missing key, whose
                // null Boolean would throw on unboxing; each slot below checks for one more entry
                // than the one before.
                if (imgMap != null && imgMap.size() > 0) {
                    if (imgMap.get("bitmap0")) {
                        ck_icon_01.setChecked(false);
                        imgMap.put("bitmap0", false);
                    } else {
                        ck_icon_01.setChecked(true);
                        imgMap.put("bitmap0", true);
                    }
                }
            }
        });
        img_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgMap != null && imgMap.size() > 1) {
                    if (imgMap.get("bitmap1")) {
                        ck_icon_02.setChecked(false);
                        imgMap.put("bitmap1", false);
                    } else {
                        ck_icon_02.setChecked(true);
                        imgMap.put("bitmap1", true);
                    }
                }
            }
        });
        img_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgMap != null && imgMap.size() > 2) {
                    if (imgMap.get("bitmap2")) {
                        ck_icon_03.setChecked(false);
                        imgMap.put("bitmap2", false);
                    } else {
                        ck_icon_03.setChecked(true);
                        imgMap.put("bitmap2", true);
                    }
                }
            }
        });
        img_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgMap != null && imgMap.size() > 3) {
                    if (imgMap.get("bitmap3")) {
                        ck_icon_04.setChecked(false);
                        imgMap.put("bitmap3", false);
                    } else {
                        ck_icon_04.setChecked(true);
                        imgMap.put("bitmap3", true);
                    }
                }
            }
        });
        img_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgMap != null && imgMap.size() > 4) {
                    if (imgMap.get("bitmap4")) {
                        ck_icon_05.setChecked(false);
                        imgMap.put("bitmap4", false);
                    } else {
                        ck_icon_05.setChecked(true);
                        imgMap.put("bitmap4", true);
                    }
                }
            }
        });

        //分享
        TextView txt_qq = (TextView) dialog.getWindow().findViewById(R.id.txt_qq);
        TextView txt_qq_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_qq_friend);
        TextView txt_we_chat = (TextView) dialog.getWindow().findViewById(R.id.txt_we_chat);
        TextView txt_we_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_we_friend);
        TextView txt_sina = (TextView) dialog.getWindow().findViewById(R.id.txt_sina);
        //设置监听

        //QQFriend
        txt_qq.setOnClickListener(new View.OnClickListener() {
            // This list lives as long as the listener, that is as long as the dialog, and gains
            // paths in picture order.
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isQQClientAvailable(StationCouponDetailsActivity.this)) {
                    // Walks the flags in index order, so the paths are shared in the order the
                    // pictures appear.
                    for (int i = 0; i < imgMap.size(); i++) {
                        if (imgMap.get("bitmap" + i)) {
                            // Nothing is shared, and the dialog stays open, while imgPath holds
                            // no path for a checked picture, such as before SaveImg has
                            // finished.
                            if (imgPath.size() <= i) {
                                return;
                            }
                            urls.add(imgPath.get(i));
                        }
                    }
                    // The price line joins the two values with no separator: c_price "19.9" and
                    // quan_price "10" give "券后价19.9元10元优惠券". The recommendation line is added only
                    // when desc1 is non-empty.
                    String str = couponProductDetailsBaen.getTitle() + "\n"
                            + "------------------------\n"
                            + "券后价" + couponProductDetailsBaen.getC_price() + "元"
                            + couponProductDetailsBaen.getQuan_price() + "元优惠券"
                            + "\n" + "------------------------\n"
                            + "" + "复制→手机淘宝→领券下单\n"
                            + "淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                            + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1());
                    // QQ accepts the share even when no picture is selected, in which case urls is
                    // empty.
                    share.shareQQFriend(StationCouponDetailsActivity.this, str, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(StationCouponDetailsActivity.this, "请安装QQ客户端");
                }
            }
        });
        //wefriend
        txt_we_friend.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isWechat_Available(StationCouponDetailsActivity.this)) {
                    for (int i = 0; i < imgMap.size(); i++) {
                        if (imgMap.get("bitmap" + i)) {
                            if (imgPath.size() <= i) {
                                return;
                            }
                            urls.add(imgPath.get(i));
                        }
                    }
                    String str = couponProductDetailsBaen.getTitle() + "\n"
                            + "------------------------\n"
                            + "券后价" + couponProductDetailsBaen.getC_price() + "元"
                            + couponProductDetailsBaen.getQuan_price() + "元优惠券"
                            + "\n" + "------------------------\n"
                            + "" + "复制→手机淘宝→领券下单\n"
                            + "淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                            + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1());
                    // Sharing to WeChat moments needs at least one selected picture; otherwise a
                    // toast asks for one and the dialog stays open.
                    if (urls.size() > 0) {
                        share.shareFriends(StationCouponDetailsActivity.this, str, urls);
                        dialog.dismiss();
                    } else {
                        ToastManager.showShort(StationCouponDetailsActivity.this, "分享到朋友圈需要选择图片");
                    }
                } else {
                    ToastManager.showShort(StationCouponDetailsActivity.this, "请安装微信客户端");
                }
            }
        });
        //we_chat
        txt_we_chat.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isWechat_Available(StationCouponDetailsActivity.this)) {
                    for (int i = 0; i < imgMap.size(); i++) {
                        if (imgMap.get("bitmap" + i)) {
                            if (imgPath.size() <= i) {
                                return;
                            }
                            urls.add(imgPath.get(i));
                        }
                    }
                    String str = couponProductDetailsBaen.getTitle() + "\n"
                            + "------------------------\n"
                            + "券后价" + couponProductDetailsBaen.getC_price() + "元"
                            + couponProductDetailsBaen.getQuan_price() + "元优惠券"
                            + "\n" + "------------------------\n"
                            + "" + "复制→手机淘宝→领券下单\n"
                            + "淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                            + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1());
                    // WeChat friend sharing also requires at least one picture, like the moments
                    // button above.
                    if (urls.size() > 0) {
                        share.shareToFriend(StationCouponDetailsActivity.this, str, urls);
                        dialog.dismiss();
                    } else {
                        ToastManager.showShort(StationCouponDetailsActivity.this, "分享微信好友必须要选择图片");
                    }
                } else {
                    ToastManager.showShort(StationCouponDetailsActivity.this, "请安装微信客户端");
                }
            }
        });

        //QQ空间
        txt_qq_friend.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isQQZone(StationCouponDetailsActivity.this)) {
                    for (int i = 0; i < imgMap.size(); i++) {
                        if (imgMap.get("bitmap" + i)) {
                            if (imgPath.size() <= i) {
                                return;
                            }
                            urls.add(imgPath.get(i));
                        }
                    }
                    String str = couponProductDetailsBaen.getTitle() + "\n"
                            + "------------------------\n"
                            + "券后价" + couponProductDetailsBaen.getC_price() + "元"
                            + couponProductDetailsBaen.getQuan_price() + "元优惠券"
                            + "\n" + "------------------------\n"
                            + "" + "复制→手机淘宝→领券下单\n"
                            + "淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                            + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1());
                    // QQ Zone, like QQ, is called even with an empty picture list.
                    share.shareQzone(StationCouponDetailsActivity.this, str, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(StationCouponDetailsActivity.this, "请安装QQ空间客户端");
                }
            }
        });

        //新浪微博
        txt_sina.setOnClickListener(new View.OnClickListener() {
            List<String> urls = new ArrayList<>();

            @Override
            public void onClick(View v) {
                if (CheckAPPIsInstall.isSinaWeBo(StationCouponDetailsActivity.this)) {
                    for (int i = 0; i < imgMap.size(); i++) {
                        if (imgMap.get("bitmap" + i)) {
                            if (imgPath.size() <= i) {
                                return;
                            }
                            urls.add(imgPath.get(i));
                        }
                    }
                    String str = couponProductDetailsBaen.getTitle() + "\n"
                            + "------------------------\n"
                            + "券后价" + couponProductDetailsBaen.getC_price() + "元"
                            + couponProductDetailsBaen.getQuan_price() + "元优惠券"
                            + "\n" + "------------------------\n"
                            + "" + "复制→手机淘宝→领券下单\n"
                            + "淘口令" + couponProductDetailsBaen.getXz_info().getGoods_kouling() + "\n"
                            + "电脑下单" + couponProductDetailsBaen.getDl_url() + "\n" + (TextUtils.isEmpty(couponProductDetailsBaen.getDesc1()) ? "" : "【特别推荐】" + couponProductDetailsBaen.getDesc1());
                    // Sina Weibo is also called whether or not a picture is selected.
                    share.shareSinaWeBo(StationCouponDetailsActivity.this, str, urls);
                    dialog.dismiss();
                } else {
                    ToastManager.showShort(StationCouponDetailsActivity.this, "请安装新浪微博客户端");
                }
            }
        });
    }


    /**
     * Downloads every picture in the background and returns one local path per picture in picarr
     * order; on the UI thread the result replaces imgPath and sets isRun.
     */
    private class SaveImg extends AsyncTask<Void, Integer, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> url = new ArrayList<>();
            // Without details or a picture list the result is empty, so imgPath ends up empty and
            // any share with a checked picture returns early.
            if (couponProductDetailsBaen != null && couponProductDetailsBaen.getPicarr() != null) {
                for (int i = 0; i < couponProductDetailsBaen.getPicarr().size(); i++) {
                    // Files are named by index, for example "prilemex0.png" for the first picture,
                    // so path i always belongs to picture i.
                    String path = HttpRequest.getInstance().getNetWorkBitmap(couponProductDetailsBaen.getPicarr().get(i), "prilemex" + i + EXTENSION_NAME);
                    url.add(path);
                }
            }
            return url;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            isRun = true;
            // The list is replaced, not appended to; until this runs imgPath is the empty list
            // from its initializer.
            imgPath = strings;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
