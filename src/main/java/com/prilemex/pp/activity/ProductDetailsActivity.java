/*
 * Shows one product's details screen. onCreate reads the product id from the launching Intent,
 * then starts two requests at once: one fills the picture pager, status, counts, progress bar and
 * three ranking slots, and the other fills the participation record list. Until the first request
 * succeeds productDetailsInfoBaen is null, so most click handlers check it and show a toast
 * instead of acting. Scrolling fades the title bar from transparent to opaque over the pager
 * height and swaps two sets of back and menu buttons. A share click reuses share text cached in a
 * local database when its stored time stamp matches the current one, and otherwise fetches, stores
 * and then shares it.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.AddPopWindow;
import com.prilemex.pp.customview.ObservableScrollView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.ProductDetailsInfoBaen;
import com.prilemex.pp.model.ProductDetailsRecordsBaen;
import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.DateUtils;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 产品详情
 */

public class ProductDetailsActivity extends Activity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    private ViewPager view_page;
    private TextView txt_indicator;
    private ProduAdpter adapter;
    /**
     * Holds the last parsed record page; the list itself is drawn from recordsBaens, not from this
     * field.
     */
    private List<ProductDetailsRecordsBaen> datas;
    /**
     * Unrounded image options for the pager pictures, with R.mipmap.ic_default as the placeholder;
     * the avatars use the circled options below.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);
    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img, true, true);
    private TextView txt_indiana, txt_rule;//一元夺宝，夺宝规则
    private LinearLayout lin_record_container;//参与记录
    private RelativeLayout re_tw_details, re_wq_announced;//图文详情，往期公布
    private ImageView img_tuhao, img_shafa, img_saowei;//土豪，沙发，扫尾图标
    private TextView txt_tuhao, txt_shafa, txt_saowei;//土豪，沙发，扫尾状态
    private TextView txt_status, txt_qishu, txt_explain, txt_sy_num, txt_num;//状态，期数，简介，剩余需人次，总需人次
    /**
     * Result of the first request; it stays null until that request succeeds, and each click
     * handler that needs product data checks it first.
     */
    private ProductDetailsInfoBaen productDetailsInfoBaen;
    private ProgressBar pro_jindu;//进度条
    private ObservableScrollView scroll_view;//焦点图父类控件
    /**
     * Measured pager height in pixels, set by the runnable posted in initView; it is 0 until that
     * runs, and onScrollChanged uses it as the scroll distance over which the title bar becomes
     * opaque.
     */
    private int height;//焦点图高度
    /**
     * Query parameters for the detail request; sp_id is added only when the id extra is non-empty.
     */
    private Map<String, String> map01 = new HashMap<>();
    /**
     * Query parameters for the record request, which add a fixed page size and page number to
     * sp_id.
     */
    private Map<String, String> map02 = new HashMap<>();
    private Gson gson = new Gson();
    private String id;
    /**
     * Page views for the picture pager, rebuilt on each setDatas01 call and handed to proAdapter.
     */
    private List<ImageView> listImg;
    private TextView txt_nick, txt_canyu_num, txt_canyu_num1, txt_nick1, txt_nick2, txt_canyu_num2;
    private LinearLayout lin_tuhao, lin_shafa, lin_saowei;//土豪，沙发，扫尾
    private RelativeLayout re_title;
    private ImageView img_pro_meum, img_back, img_pro_meum1, img_back1;
    private TextView txt_title;
    /**
     * Records drawn in the list; getDo02 appends each fetched page here, and ProduAdpter reads
     * only this list.
     */
    private List<ProductDetailsRecordsBaen> recordsBaens = new ArrayList<>();
    private LayoutInflater inflater;
    private ShareDbHelper shareDbHelper;
    private Share share;
    /**
     * Parameters for the share text request; only the key entry is ever set.
     */
    private Map<String, String> shareMap = new HashMap<>();
    private Dialog dialog;
    /**
     * Share text copied out of the local database by getShareData. The literal "default" marks a
     * value never loaded, and any checked field still holding it sends a share click to shareDo
     * for a fresh fetch.
     */
    private String goods_id = "default", goods_title = "default", goods_content = "default", goods_img = "default", goods_key = "default", goods_type = "default", goods_time = "default", goods_redirect_url = "default";
    /**
     * Built from the cached goods_ values when a share click reuses them; shareDo works with its
     * own local object instead.
     */
    private ShareBaen shareBaen;
    /**
     * Rich-text description taken from the detail result and passed on to GraphicDetailsActivity.
     */
    private String content;
    /**
     * Set by setProductDetailsBaen; the buy button reads its remaining count right after building
     * it.
     */
    private ProductDetailsBaen productDetailsBaen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before any layout is set.
        StatusBar.getIntanst(this).statusBarHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // initView must run before initListener and setTxtPaint, because both use the views it
        // looks up.
        initView();
        initListener();
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        shareDbHelper = new ShareDbHelper(this);
        share = new Share();
        // The product id may be null or empty, in which case neither request carries sp_id.
        id = getIntent().getStringExtra("id");
        inflater = LayoutInflater.from(this);
        // Registers the share handlers on the DialogUtils singleton now, so they are in place when
        // the share dialog is opened later from the menu.
        setProType(id);
        // The loading dialog must exist before getDo, which shows it straight away; shareDo reuses
        // the same dialog.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        // Registers this screen in the static activity stack that backHome walks; onDestroy calls
        // removeStack for it.
        BaseActivity.setStack(this);//BaseActivity 类中静态方法的引用（统一的Activity 类管理）
        // Both requests start together and may finish in either order, because each fills only its
        // own views.
        getDo();
        getDo02();
    }

    /**
     * 第一次请求获得数据
     */
    private void getDo() {
        // Without an id the request goes out with no sp_id parameter at all.
        if (!TextUtils.isEmpty(id)) {
            map01.put("sp_id", id);
        }
        // Shown here and dismissed in each of the three callbacks, whether the request succeeds or
        // fails.
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.PRODUCT_DETAIL_01, map01, "proinfo01", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // Gson returns null for an empty result string, and setDatas01 then leaves the
                // screen as it is. requestError shows the message as a toast, and error shows the
                // message with the code appended.
                productDetailsInfoBaen = gson.fromJson(result, ProductDetailsInfoBaen.class);
                setDatas01();
                dialog.dismiss();
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ProductDetailsActivity.this, e);
                dialog.dismiss();
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(ProductDetailsActivity.this, error + code);
                dialog.dismiss();
            }
        });
    }

    /**
     * 第2次请求获得数据
     */
    private void getDo02() {
        // Reset before the fetch; the parsed page replaces it, while recordsBaens keeps the
        // running total.
        datas = new ArrayList<>();
        if (!TextUtils.isEmpty(id)) {
            map02.put("sp_id", id);
        }
        // Asks for up to 100 records from page 1 in one request; no further pages are requested.
        map02.put("page_size", "100");
        map02.put("current_page", "1");
        // Unlike getDo, this request shows no loading dialog.
        HttpRequest.getInstance().getStringRequest(RequestUrl.PRODUCT_DETAIL_02, map02, "proinfo02", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    // The record array sits under the "result" key. A body without that key throws
                    // JSONException, which is only printed, so the list stays empty.
                    String lists = new JSONObject(result).getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsRecordsBaen>>() {
                    }.getType());
                    // addLayout then builds a view for every entry in recordsBaens and appends it
                    // to the container.
                    recordsBaens.addAll(datas);
                    addLayout();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ProductDetailsActivity.this, e);
            }

            // A server-side error for the record request shows nothing, and the list stays empty.
            @Override
            public void error(String error, String code) {
            }
        });
    }

    /**
     * 适配器赋值
     */
    private void setDatas01() {
        // Does nothing while the detail result is null; otherwise picarr, ranking and the count
        // strings are read without null checks.
        if (productDetailsInfoBaen != null) {
            // Starts the indicator at 1 of N. With four pictures, "1" and "4" are formatted into
            // R.string.img_num.
            setIndicator(1, productDetailsInfoBaen.getPicarr().size());
            int count = productDetailsInfoBaen.getPicarr().size();
            content = productDetailsInfoBaen.getContent();
            listImg = new ArrayList<>();
            // Builds one full-size ImageView per picture URL, loaded asynchronously. The pager
            // adapter keeps these same views and adds or removes them as pages change.
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(pareams);
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getPicarr().get(i), img, mDisplayImageOptions);
                listImg.add(img);
            }
            // Maps the status code to its label; codes other than "0", "1" and "2" leave the
            // layout's text in place.
            isStatus(productDetailsInfoBaen.getT_status(), txt_status);
            txt_qishu.setText(String.format(getResources().getString(R.string.txt_qishu), productDetailsInfoBaen.getQishu()));
            txt_explain.setText(productDetailsInfoBaen.getTitle());
            txt_num.setText(productDetailsInfoBaen.getZongrenshu());
            // Participants so far is the total minus the remaining count, and both must be integer
            // strings or parseInt throws. With total "100" and remaining "25", cy is 75 and the
            // bar is set to 75.
            int cy = Integer.parseInt(productDetailsInfoBaen.getZongrenshu()) - Integer.parseInt(productDetailsInfoBaen.getShenyurenshu());
            pro_jindu.setProgress(sumPro(cy, Integer.parseInt(productDetailsInfoBaen.getZongrenshu())));
            txt_sy_num.setText(productDetailsInfoBaen.getShenyurenshu());
            // Each ranking slot shows the user's avatar, name and count when that user is present.
            // Otherwise it shows a placeholder name and a count of 0 and leaves the avatar as it
            // was.
            if (productDetailsInfoBaen.getRanking().getTh_user() != null) {
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getRanking().getTh_user().getImg(), img_tuhao, mDisplayImageOptions1);
                txt_nick.setText(productDetailsInfoBaen.getRanking().getTh_user().getUsername());
                txt_canyu_num.setText(productDetailsInfoBaen.getRanking().getTh_user().getGonumber());
            } else {
                txt_nick.setText("未出现");
                txt_canyu_num.setText("0");
            }
            if (productDetailsInfoBaen.getRanking().getSf_user() != null) {
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getRanking().getSf_user().getImg(), img_shafa, mDisplayImageOptions1);
                txt_nick1.setText(productDetailsInfoBaen.getRanking().getSf_user().getUsername());
                txt_canyu_num1.setText(productDetailsInfoBaen.getRanking().getSf_user().getGonumber());
            } else {
                txt_nick1.setText("未出现");
                txt_canyu_num1.setText("0");
            }
            if (productDetailsInfoBaen.getRanking().getSw_user() != null) {
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getRanking().getSw_user().getImg(), img_saowei, mDisplayImageOptions1);
                txt_nick2.setText(productDetailsInfoBaen.getRanking().getSw_user().getUsername());
                txt_canyu_num2.setText(productDetailsInfoBaen.getRanking().getSw_user().getGonumber());
            } else {
                txt_nick2.setText("未出现");
                txt_canyu_num2.setText("0");
            }
            // A new adapter is built from listImg on each call; the listener added below reads the
            // picture count from productDetailsInfoBaen whenever the page changes.
            view_page.setAdapter(new proAdapter(listImg));
            view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The pager position is 0-based and the indicator is 1-based, so page 0 shows
                    // as 1.
                    setIndicator(position + 1, productDetailsInfoBaen.getPicarr().size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * 动态添加布局项
     */
    private void addLayout() {
        // The adapter serves only as a view factory. Each row is built once with no recycled view
        // and added to the LinearLayout, so every record exists as a real view inside the scroll
        // view.
        adapter = new ProduAdpter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // With a null parent, getView inflates the row without attaching it, so addView below
            // can attach it.
            View view = adapter.getView(i, null, null);
            lin_record_container.addView(view);
        }
    }

    private void initListener() {
        re_tw_details.setOnClickListener(this);//图文详情
        txt_rule.setOnClickListener(this);//夺宝规则
        txt_indiana.setOnClickListener(this);//一元夺宝
        re_wq_announced.setOnClickListener(this);//往期公布
        lin_tuhao.setOnClickListener(this);//土豪
        lin_shafa.setOnClickListener(this);//沙发
        lin_saowei.setOnClickListener(this);//扫尾
        img_pro_meum.setOnClickListener(this);//右侧按钮
        img_back.setOnClickListener(this);//返回按钮
        // The scroll view reports to onScrollChanged, which drives the title bar fade and the
        // button swap.
        scroll_view.setScrollViewListener(this);//滑动监听
        img_pro_meum1.setOnClickListener(this);//右侧按钮1
        img_back1.setOnClickListener(this);//返回按钮1
    }

    /**
     * 获取控件对象
     */
    void initView() {
        view_page = (ViewPager) findViewById(R.id.view_page);//焦点图
        txt_indicator = (TextView) findViewById(R.id.txt_indicator);//焦点图指示器
        StatusBar.getIntanst(this).setTxtPaint(txt_indicator);
        txt_indicator.setShadowLayer(1, 1, 5, Color.GRAY);//设置阴影
        txt_indiana = (TextView) findViewById(R.id.txt_indiana);//一元夺宝
        lin_record_container = (LinearLayout) findViewById(R.id.lin_record_container);//参与记录
        re_tw_details = (RelativeLayout) findViewById(R.id.re_tw_details);//图文详情
        txt_rule = (TextView) findViewById(R.id.txt_rule);//夺宝规则
        img_tuhao = (ImageView) findViewById(R.id.img_tuhao);//土豪头像
        img_shafa = (ImageView) findViewById(R.id.img_shafa);//沙发头像
        img_saowei = (ImageView) findViewById(R.id.img_saowei);//扫尾头像
        txt_tuhao = (TextView) findViewById(R.id.txt_tuhao);//土豪
        txt_shafa = (TextView) findViewById(R.id.txt_shafa);//沙发
        txt_saowei = (TextView) findViewById(R.id.txt_saowei);//扫尾
        txt_status = (TextView) findViewById(R.id.txt_status);//状态
        txt_qishu = (TextView) findViewById(R.id.txt_qishu);//期数
        txt_explain = (TextView) findViewById(R.id.txt_explain);//简介
        txt_sy_num = (TextView) findViewById(R.id.txt_sy_num);//剩余人次
        pro_jindu = (ProgressBar) findViewById(R.id.pro_jindu);//进度条
        txt_num = (TextView) findViewById(R.id.txt_num);//总人次
        re_wq_announced = (RelativeLayout) findViewById(R.id.re_wq_announced);//往期公布
        txt_nick = (TextView) findViewById(R.id.txt_nick);//土豪昵称
        txt_canyu_num = (TextView) findViewById(R.id.txt_canyu_num);//土豪参与次数
        txt_canyu_num1 = (TextView) findViewById(R.id.txt_canyu_num1);//沙发参与次数
        txt_nick1 = (TextView) findViewById(R.id.txt_nick1);//沙发昵称
        txt_nick2 = (TextView) findViewById(R.id.txt_nick2);//扫尾昵称
        txt_canyu_num2 = (TextView) findViewById(R.id.txt_canyu_num2);//扫尾参与次数
        lin_tuhao = (LinearLayout) findViewById(R.id.lin_tuhao);//土豪
        lin_shafa = (LinearLayout) findViewById(R.id.lin_shafa);//沙发
        lin_saowei = (LinearLayout) findViewById(R.id.lin_saowei);//扫尾
        img_pro_meum = (ImageView) findViewById(R.id.img_pro_meum);//右侧按钮
        img_back = (ImageView) findViewById(R.id.img_back);//返回按钮
        img_pro_meum1 = (ImageView) findViewById(R.id.img_pro_meum1);//右侧按钮1
        img_back1 = (ImageView) findViewById(R.id.img_back1);//返回按钮1
        scroll_view = (ObservableScrollView) findViewById(R.id.scroll_view);//焦点图父类控件
        re_title = (RelativeLayout) findViewById(R.id.re_title);
        // Alpha 0 makes the title bar fully transparent at the start, which matches the y <= 0
        // case of onScrollChanged.
        re_title.setBackgroundColor(Color.argb(0, 0x17, 0x9f, 0xf5));//设置背景色透明度
        // The runnable is posted to run later on the main thread, after layout, when view_page has
        // been measured; until it runs, height stays 0.
        lin_shafa.post(new Runnable() {//获取焦点图高度
            @Override
            public void run() {
                height = view_page.getMeasuredHeight();
            }
        });
        txt_title = (TextView) findViewById(R.id.txt_title);
    }

    /**
     * 设置焦点图指示器
     *
     * @param: position 当前位置
     * @param： Count 图片数量
     */
    private void setIndicator(int position, int Count) {
        // R.string.img_num takes the position and then the count, both passed as strings.
        String exit = getResources().getString(R.string.img_num);
        String num = String.format(exit, "" + position, "" + Count);
        txt_indicator.setText(num);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons finish the screen; which of them is visible depends on the scroll band
        // in onScrollChanged.
        switch (v.getId()) {
            case R.id.img_back://返回按钮
                finish();
                break;
            case R.id.img_back1:
                finish();
                break;
            case R.id.re_tw_details://图文详情
                // Each branch that needs the detail result only shows a toast when it is tapped
                // before the first request has succeeded.
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                // The content passed here was saved by setDatas01 from the same result checked
                // above.
                Intent intent1 = new Intent(ProductDetailsActivity.this, GraphicDetailsActivity.class);
                intent1.putExtra("content", content);//富文本详情
                startActivity(intent1);
                break;
            case R.id.re_wq_announced://往期公布
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                Intent intent4 = new Intent(ProductDetailsActivity.this, PastAnnouncedActivity.class);
                // An empty or null sid is sent as the literal string "null".
                if (!TextUtils.isEmpty(productDetailsInfoBaen.getSid())) {
                    intent4.putExtra("sid", productDetailsInfoBaen.getSid());
                } else {
                    intent4.putExtra("sid", "null");
                }
                startActivity(intent4);
                break;
            case R.id.txt_rule://夺宝规则
                this.startActivity(new Intent(this, ListOfRulesActivity.class));
                break;
            case R.id.lin_tuhao://土豪
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                // A ranking slot with no user opens nothing when tapped.
                if (productDetailsInfoBaen.getRanking().getTh_user() != null) {
                    Intent intent2 = new Intent(ProductDetailsActivity.this, TaPersonalCenterActivity.class);
                    intent2.putExtra("uid", productDetailsInfoBaen.getRanking().getTh_user().getUid());
                    startActivity(intent2);
                }
                break;
            case R.id.lin_shafa://沙发
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                if (productDetailsInfoBaen.getRanking().getSf_user() != null) {
                    Intent intent2 = new Intent(ProductDetailsActivity.this, TaPersonalCenterActivity.class);
                    intent2.putExtra("uid", productDetailsInfoBaen.getRanking().getSf_user().getUid());
                    startActivity(intent2);
                }
                break;
            case R.id.lin_saowei://扫尾
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                if (productDetailsInfoBaen.getRanking().getSw_user() != null) {
                    Intent intent3 = new Intent(ProductDetailsActivity.this, TaPersonalCenterActivity.class);
                    intent3.putExtra("uid", productDetailsInfoBaen.getRanking().getSw_user().getUid());
                    startActivity(intent3);
                }
                break;
            case R.id.txt_indiana://一元夺宝
                if (productDetailsInfoBaen == null) {
                    ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                    return;
                }
                // Arguments are evaluated left to right, so setProductDetailsBaen assigns
                // productDetailsBaen before its remaining count is read as the last argument.
                DialogUtils.getInstance().showIndianaDialog(this, "", null, productDetailsInfoBaen.getSp_id(), setProductDetailsBaen(productDetailsInfoBaen), DialogUtils.PRODUCT_DETAILS, productDetailsBaen.getShenyurenshu());
                break;
            case R.id.img_pro_meum://右侧图片按钮
                // A new popup is built on each tap. Both menu buttons offer the same actions,
                // anchored to whichever button is currently visible.
                AddPopWindow addPopWindow = new AddPopWindow(this);
                addPopWindow.showPopupWindow(img_pro_meum);
                addPopWindow.setOnProMeumListener(new AddPopWindow.OnProMeumListener() {
                    @Override
                    public void proShare() {//分享
                        DialogUtils.getInstance().showDialogShare(ProductDetailsActivity.this, RequestUrl.SHARE_LOG);
                    }

                    @Override
                    public void backHome() {//回到首页
                        MyApplication.getInstance().getMainActivity().setDefaultPage();
                        // After switching the main screen to its default page, calls finish on
                        // each activity registered in BaseActivity's stack, this one included.
                        for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                            BaseActivity.getStack().get(i).finish();//关闭栈中的Activity
                        }
                    }
                });
                break;
            case R.id.img_pro_meum1://右侧图片按钮1
                AddPopWindow addPopWindow1 = new AddPopWindow(this);
                addPopWindow1.showPopupWindow(img_pro_meum1);
                addPopWindow1.setOnProMeumListener(new AddPopWindow.OnProMeumListener() {
                    @Override
                    public void proShare() {//分享
                        DialogUtils.getInstance().showDialogShare(ProductDetailsActivity.this, RequestUrl.SHARE_LOG);
                    }

                    @Override
                    public void backHome() {//回到首页
                        MyApplication.getInstance().getMainActivity().setDefaultPage();
                        for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                            BaseActivity.getStack().get(i).finish();//关闭栈中的Activity
                        }
                    }
                });
                break;
        }
    }

    /**
     * 简单获得进度条进度算法
     *
     * @param:c  参与人次
     * @param:z  总需人次
     */
    private int sumPro(int c, int z) {

        // Returns a truncated integer percentage: c 75 with z 100 gives 75, and c 1 with z 3 gives
        // 33. With z 0 the float division yields NaN or infinity instead of throwing, and the cast
        // turns NaN into 0 and positive infinity into Integer.MAX_VALUE.
        return (int) ((float) c / z * 100);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Splits on vertical scroll y into three bands. At or above the top the bar is transparent
        // and the alternate buttons show, within the pager height it fades in, and past that it is
        // opaque.
        if (y <= 0) {//全透明
            re_title.setBackgroundColor(Color.argb(0, 0x17, 0x9f, 0xf5));//设置背景色透明度
            img_back1.setVisibility(View.VISIBLE);
            img_pro_meum1.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            img_pro_meum.setVisibility(View.GONE);
        } else if (y > 0 && y <= height) {//改变透明度
            // Alpha grows linearly with scroll: with height 600 and y 150, scale is 0.25 and alpha
            // 63.75, cast to 63. While height is still 0 this band cannot match, so any positive y
            // goes to the opaque branch.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            re_title.setBackgroundColor(Color.argb((int) alpha, 0x17, 0x9f, 0xf5));
            img_back1.setVisibility(View.GONE);
            img_pro_meum1.setVisibility(View.GONE);
            txt_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            img_pro_meum.setVisibility(View.VISIBLE);
        } else {
            // This branch shows txt_title as the middle band does, so the title is visible even
            // when a scroll skips that band.
            re_title.setBackgroundColor(Color.argb(255, 0x17, 0x9f, 0xf5));//不透明
            txt_title.setVisibility(View.VISIBLE);
            img_back1.setVisibility(View.GONE);
            img_pro_meum1.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
            img_pro_meum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 夺宝状态
     *
     * @param:t_status  1,正在揭晓  2，已揭晓  0，进行中
     * @param:txt_status  商品状态
     */
    private void isStatus(String t_status, TextView txt_status) {
        // Compares string values; an unlisted code leaves the TextView unchanged.
        switch (t_status) {
            case "0"://进行中
                txt_status.setText("进行中");
                break;
            case "1"://正在揭晓
                txt_status.setText("正在揭晓");
                break;
            case "2"://已揭晓
                txt_status.setText("已揭晓");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Swaps in R.layout.view_null before the superclass teardown runs.
        setContentView(R.layout.view_null);
        super.onDestroy();
        // Pairs with the BaseActivity.setStack call made in onCreate.
        BaseActivity.removeStack(this);
    }

    /**
     * ViewHolder
     */
    class ViewHodler {
        /**
         * Lookup results for one record row; getView stores the holder as the row's tag, so a
         * reused row skips the findViewById calls.
         */
        private ImageView img_head;
        private TextView txt_nick;
        private TextView txt_cy_num;
        private TextView txt_date;
        private TextView txt_ip;
        private LinearLayout lin_item;

    }

    /**
     * 参与记录适配器
     */
    class ProduAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 for a null or empty list and the list size otherwise.
            return recordsBaens != null && recordsBaens.size() > 0 ? recordsBaens.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return recordsBaens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            if (convertView == null) {
                // addLayout passes a null parent, so inflate returns the row itself, unattached.
                convertView = inflater.inflate(R.layout.product_details_item, parent);
                viewHodler = new ViewHodler();
                viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHodler.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
                viewHodler.txt_cy_num = (TextView) convertView.findViewById(R.id.txt_cy_num);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
                viewHodler.txt_ip = (TextView) convertView.findViewById(R.id.txt_ip);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Each shown field comes straight from the server record at this position.
            ImageLoader.getInstance().displayImage(recordsBaens.get(position).getImg(), viewHodler.img_head, mDisplayImageOptions1);
            String addr = "", ip = "";
            if (!TextUtils.isEmpty(recordsBaens.get(position).getBuy_address())) {
                addr = recordsBaens.get(position).getBuy_address();
            }
            if (!TextUtils.isEmpty(recordsBaens.get(position).getBuy_ip())) {
                ip = recordsBaens.get(position).getBuy_ip();
            }
            // An empty or null address or IP becomes an empty string, so a record with neither
            // shows just "IP：".
            viewHodler.txt_ip.setText(addr + "IP：" + ip);
            viewHodler.txt_cy_num.setText(recordsBaens.get(position).getGonumber());
            viewHodler.txt_nick.setText(recordsBaens.get(position).getUsername());
            // The record time is a millisecond string, which isFormat turns into yyyy-MM-dd
            // HH:mm:ss.
            viewHodler.txt_date.setText(isFormat(recordsBaens.get(position).getTime()));
            // Tapping a row opens that participant's profile; position is final, so the listener
            // keeps this row's index.
            viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailsActivity.this, TaPersonalCenterActivity.class);
                    intent.putExtra("uid", recordsBaens.get(position).getUid());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Pager adapter over a fixed list of ready-made ImageViews, where each page's key object is
     * the view itself.
     */
    public class proAdapter extends PagerAdapter {
        private List<ImageView> listImg;

        public proAdapter(List<ImageView> listImg) {
            this.listImg = listImg;
        }

        @Override
        public int getCount() {
            return listImg.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the same ImageView that instantiateItem added for this position, so the view can
         * be added again when the page comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(listImg.get(position));
        }

        /**
         * Adds the prebuilt ImageView for this position and returns it as the page key, which
         * isViewFromObject then compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(listImg.get(position), 0);
            return listImg.get(position);
        }
    }

    /**
     * 将毫秒转换成标准时间
     *
     * @param s 毫秒
     * @return 标准时间
     */
    public static String isFormat(String s) {
        // Every dot is stripped, not only a decimal point, so "1500000000.123" becomes
        // "1500000000123" and is read as milliseconds since the epoch. The input must be non-null
        // and all digits apart from dots, otherwise it throws.
        String str = s.replace(".", "");
        long times = Long.parseLong(str);
        // A new formatter is made on each call and formats in the device's default time zone.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(times);
        s = sFormat.format(date);
        return s;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductDetailsActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductDetailsActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 弹出夺宝界面点击QQ等分享
     *
     * @param:id  商品ID
     */
    public void setProType(final String id) {
        // Read once, when the handlers are registered, with "default" as the fallback.
        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();

        // Registers five share handlers on the DialogUtils singleton. All follow the same steps
        // and differ only in the share call and in the type string passed to shareDo.
        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {

            @Override
            public void clickQQ(String imgUrl) {
                getShareData();
                // Falls back to a fresh fetch when any checked cached field still holds "default",
                // meaning no row was stored, or when the detail result is missing.
                if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default")
                        || goods_content.equals("default") || goods_img.equals("default")) {
                    shareDo("QQ", user_id, id);
                } else if (productDetailsInfoBaen == null) {
                    shareDo("QQ", user_id, id);
                } else {
                    // Formats the current time with the same DateUtils.isFormat01 call that
                    // shareDo uses to stamp the row. The cache is reused only when the stored
                    // stamp equals this value exactly; otherwise the text is fetched again.
                    String datas = DateUtils.isFormat01(System.currentTimeMillis() + "");
                    if (goods_time.equals(datas)) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        if (productDetailsInfoBaen != null) {
                            // The shared title joins the issue number and the product title: with
                            // issue 12 it starts "[第12期]". The image is the first product picture,
                            // so the picture list must not be empty.
                            share.ShareFriendsQQ("[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), productDetailsInfoBaen.getPicarr().get(0));
                        }
                    } else {
                        shareDo("QQ", user_id, id);
                    }
                }

            }

            @Override
            public void clickZone(String imgUrl) {
                // Same steps as clickQQ, for QQ Zone; this share call takes the content before the
                // link, whereas the QQ call takes the link first.
                getShareData();
                if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default")
                        || goods_content.equals("default") || goods_img.equals("default")) {
                    shareDo("QQ_Zone", user_id, id);
                } else if (productDetailsInfoBaen == null) {
                    shareDo("QQ_Zone", user_id, id);
                } else {
                    String datas = DateUtils.isFormat01(System.currentTimeMillis() + "");
                    if (goods_time.equals(datas)) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareQQZone("[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else {
                        shareDo("QQ_Zone", user_id, id);
                    }
                }
            }

            @Override
            public void clickWeChat(String imgUrl) {
                // Same steps, for WeChat, passing "Wechat" as the shareDo type on the fallback
                // path.
                getShareData();
                if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default")
                        || goods_content.equals("default") || goods_img.equals("default")) {
                    shareDo("Wechat", user_id, id);
                } else if (productDetailsInfoBaen == null) {
                    shareDo("Wechat", user_id, id);
                } else {
                    String datas = DateUtils.isFormat01(System.currentTimeMillis() + "");
                    if (goods_time.equals(datas)) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareWX(ProductDetailsActivity.this, "[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else {
                        shareDo("Wechat", user_id, id);
                    }
                }
            }

            @Override
            public void clickWeChatFrinds(String imgUrl) {
                // Same steps for the WeChat friends target, passing "Wechat_Firends" as the
                // shareDo type.
                getShareData();
                if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default")
                        || goods_content.equals("default") || goods_img.equals("default")) {
                    shareDo("Wechat_Firends", user_id, id);
                } else if (productDetailsInfoBaen == null) {
                    shareDo("Wechat_Firends", user_id, id);
                } else {
                    String datas = DateUtils.isFormat01(System.currentTimeMillis() + "");
                    if (goods_time.equals(datas)) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareFriendsWX(ProductDetailsActivity.this, "[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else {
                        shareDo("Wechat_Firends", user_id, id);
                    }
                }
            }

            @Override
            public void clickWbo(String imgUrl) {
                // Same steps for the sign_wbo target. The cached path passes the title, the
                // picture and the link, with no content text.
                getShareData();
                if (goods_time.equals("default") || goods_title.equals("default") || goods_type.equals("default") || goods_redirect_url.equals("default")
                        || goods_content.equals("default") || goods_img.equals("default")) {
                    shareDo("sign_wbo", user_id, id);
                } else if (productDetailsInfoBaen == null) {
                    shareDo("sign_wbo", user_id, id);
                } else {
                    String datas = DateUtils.isFormat01(System.currentTimeMillis() + "");
                    if (goods_time.equals(datas)) {
                        shareBaen = new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareSign("[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), productDetailsInfoBaen.getPicarr().get(0), RequestUrl.getShareUrl(shareBaen, id));
                    } else {
                        shareDo("sign_wbo", user_id, id);
                    }
                }
            }


        });

    }

    /**
     * Fetches share text from the server and stores it as the type "1" row, then shares at once
     * through the target named by type. The cached path in setProType reads this row back on later
     * clicks.
     */
    private void shareDo(final String type, final String user_id, final String id) {
        // The request carries only a fixed key and no product id; id is used only when building
        // the shared link.
        shareMap.put("key", "fx_shangpin");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
                ShareBaen shareBaen = gson.fromJson(result, ShareBaen.class);
                if (shareBaen != null) {
                    // Inserts a row when no type "1" row exists yet and updates it otherwise.
                    Cursor cursor = shareDbHelper.selectByType("1");
                    if (cursor.getCount() < 1) {
                        // Stamps the row with the current time from DateUtils.isFormat01, the
                        // value that setProType later compares against.
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    } else {
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(), shareBaen.getType());
                    }
                    cursor.close();
                    // The row is saved even when the detail result is missing; only the share is
                    // skipped, because it needs the first product picture.
                    if (productDetailsInfoBaen == null) {
                        ToastManager.showShort(ProductDetailsActivity.this, "请检查网络");
                        return;
                    }
                    // A type string that matches none of these saves the row but shares nothing.
                    if (type.equals("QQ")) {
                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), productDetailsInfoBaen.getPicarr().get(0));
                    } else if (type.equals("QQ_Zone")) {
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else if (type.equals("Wechat")) {
                        share.ShareWX(ProductDetailsActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else if (type.equals("Wechat_Firends")) {
                        share.ShareFriendsWX(ProductDetailsActivity.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), productDetailsInfoBaen.getPicarr().get(0));
                    } else if (type.equals("sign_wbo")) {
                        // This target gets the content text where the others get the title.
                        share.ShareSign(shareBaen.getContent(), productDetailsInfoBaen.getPicarr().get(0), RequestUrl.getShareUrl(shareBaen, id));
                    }
                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(ProductDetailsActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(ProductDetailsActivity.this, error);
            }
        });
    }

    /**
     * Copies every type "1" row into the goods_ fields. With several rows the last one wins; with
     * none, the fields keep their earlier values, which start as "default".
     */
    private void getShareData() {
        Cursor cursor = shareDbHelper.selectByType("1");
        while (cursor.moveToNext()) {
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

    /**
     * Copies the fields the buy dialog needs from the detail result into a new ProductDetailsBaen,
     * with sp_id as its id, and both stores it in the productDetailsBaen field and returns it.
     */
    private ProductDetailsBaen setProductDetailsBaen(ProductDetailsInfoBaen productDetailsInfoBaen) {
        productDetailsBaen = new ProductDetailsBaen();
        productDetailsBaen.setId(productDetailsInfoBaen.getSp_id());
        productDetailsBaen.setThumb(productDetailsInfoBaen.getThumb());
        productDetailsBaen.setSid(productDetailsInfoBaen.getSid());
        productDetailsBaen.setYuanjia(productDetailsInfoBaen.getYuanjia());
        productDetailsBaen.setShenyurenshu(productDetailsInfoBaen.getShenyurenshu());
        productDetailsBaen.setQishu(productDetailsInfoBaen.getQishu());
        productDetailsBaen.setMoney(productDetailsInfoBaen.getMoney());
        productDetailsBaen.setTitle(productDetailsInfoBaen.getTitle());
        productDetailsBaen.setYunjiage(productDetailsInfoBaen.getYunjiage());
        productDetailsBaen.setZongrenshu(productDetailsInfoBaen.getZongrenshu());
        return productDetailsBaen;
    }
}
