/*
 * Shows the details of one product round, identified by the "id" intent extra. Two requests run at
 * start: getDo loads the round info that setDatas spreads over the image pager, the progress bar,
 * the top-three ranking and either a result section or a countdown, and getDo02 loads the
 * participation records that addLayout turns into rows. Scrolling fades the title bar in over the
 * pager's measured height. Sharing is handled by callbacks that setProType registers with
 * DialogUtils. These reuse a share template cached in ShareDbHelper when its stored time matches
 * DateUtils.isFormat01 of the current time, and otherwise call shareDo to fetch one from the
 * server, store it and share it.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.prilemex.pp.customview.MillisecondTime;
import com.prilemex.pp.customview.ObservableScrollView;
import com.prilemex.pp.customview.OnTimeListener;
import com.prilemex.pp.customview.TimeView;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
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
 * Acts as the click listener for every clickable view and as the scroll listener of the
 * ObservableScrollView, so all interaction is routed through onClick and onScrollChanged.
 */
public class ProductDetailsActivity01 extends Activity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {


    private ViewPager view_page;
    /**
     * Display options for the pager images that setDatas builds, with R.mipmap.ic_default as the
     * placeholder.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    /**
     * One ImageView per picture URL. It is rebuilt on every setDatas call and handed to a new
     * proAdapter each time.
     */
    private List<ImageView> listImg;
    private TextView txt_indicator;
    private LinearLayout lin_record_container;
    private TextView txt_rule;
    private RelativeLayout re_tw_details;
    private TextView txt_qishu, txt_explain, txt_sy_num, txt_num, txt_nick, txt_canyu_num, txt_nick1, txt_canyu_num1, txt_nick2, txt_canyu_num2, txt_pro_qishu;
    private TextView txt_pro_qishu01, txt_win_user, txt_bqcy, txt_luck_code, txt_jxsj, txt_pro_details, txt_pro_details01, txt_status01, txt_ip, txt_ip_addr;
    private ProgressBar pro_jindu;
    /**
     * Content string copied from the round info in setDatas and forwarded to
     * GraphicDetailsActivity; it stays null until the first successful getDo.
     */
    private String content;
    private RelativeLayout re_wq_announced, re_top;
    private ImageView img_tuhao, img_shafa, img_saowei;
    private TextView txt_tuhao, txt_shafa, txt_saowei;
    /**
     * Holds the list parsed by the latest getDo02 response before it is appended to recordsBaens.
     */
    private List<ProductDetailsRecordsBaen> datas;
    private ImageView img_pro, img_pro_meum, img_shoping, img_back, img_back1, img_pro_meum1;
    /**
     * Latest parsed round info; null until getDo succeeds, and read by setDatas, the share
     * callbacks and most click branches.
     */
    private ProductDetailsInfoBaen productDetailsInfoBaen;
    private Gson gson = new Gson();
    /**
     * Query parameters for getDo. The map is kept across calls, so a refresh triggered by the
     * countdown sends the same sp_id again.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Records shown as rows. getDo02 appends to this list and ProduAdpter reads it by position.
     */
    private List<ProductDetailsRecordsBaen> recordsBaens = new ArrayList<>();
    private ProduAdpter produAdpter;
    private ObservableScrollView scroll_view;
    private TextView txt_status;
    /**
     * Measured ViewPager height, used as the scroll distance over which the title bar becomes
     * opaque; it stays 0 until the post in intiView runs.
     */
    private int height;
    private RelativeLayout re_title;
    private TimeView txt_djs;
    private Dialog dialog;
    private LinearLayout lin_tuhao, lin_shafa, lin_saowei;
    /**
     * Query parameters for getDo02, filled with the same sp_id as map.
     */
    private Map<String, String> map02 = new HashMap<>();
    private String id;
    private Button btn_qian_wang;
    /**
     * Values parsed from s_time and q_end_time in setDatas; their difference is handed to the
     * countdown view.
     */
    private long sTime, eTime;
    private MillisecondTime txt_hm;
    private LinearLayout lin_finish, lin_ring;
    /**
     * Fields of the share template cached in the database, filled by getShareData. The literal
     * "default" marks a field that has not been loaded, and each share callback checks that none
     * still holds it before sharing directly.
     */
    private String goods_id = "default", goods_title = "default", goods_content = "default", goods_img = "default", goods_key = "default", goods_type = "default", goods_time = "default", goods_redirect_url = "default";
    /**
     * Display options used for user avatars: the winner, the three ranking slots and each record
     * row.
     */
    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createCircledDisplayImageOptions(R.mipmap.head_default_img, true, true);
    private Share share;
    private ShareDbHelper shareDbHelper;
    /**
     * Query parameters for shareDo; only the "key" entry is set.
     */
    private Map<String,String> shareMap=new HashMap<>();
    private ShareBaen shareBaen;

    /**
     * Message what 1 shows msg.obj as the countdown text and what 2 re-fetches the round info
     * through getDo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                txt_djs.setText(msg.obj.toString());
            } else if (msg.what == 2) {
                getDo();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the status bar handling is applied
        // before any layout exists.
        StatusBar.getIntanst(this).statusBarHeight(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details01);
        shareDbHelper=ShareDbHelper.getInstance(this);
        share=new Share();
        // Views must be bound before initListener attaches listeners to them and before setDatas
        // fills them.
        intiView();
        initListener();
        // The loading dialog is created before getDo runs, because getDo shows it and each of its
        // callbacks dismisses it.
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        id = getIntent().getStringExtra("id");
        // Registers the share callbacks with this round's id. Their bodies run only later, when a
        // share option is picked.
        setProType(id);

        // Both requests are sent at once and complete independently; neither response waits for
        // the other.
        getDo();
        getDo02();
        // Adds this activity to BaseActivity's stack. backHome finishes everything in that stack,
        // and onDestroy removes this entry.
        BaseActivity.setMapActivity(this, ProductDetailsActivity01.class.getName());
        BaseActivity.setStack(this);


    }

    private void intiView() {
        view_page = (ViewPager) findViewById(R.id.view_page);


        txt_indicator = (TextView) findViewById(R.id.txt_indicator);
        StatusBar.getIntanst(this).setTxtPaint(txt_indicator);
        // The drop shadow keeps the page counter readable over light images.
        txt_indicator.setShadowLayer(1, 1, 5, Color.GRAY);
        lin_record_container = (LinearLayout) findViewById(R.id.lin_record_container);
        re_tw_details = (RelativeLayout) findViewById(R.id.re_tw_details);
        txt_rule = (TextView) findViewById(R.id.txt_rule);
        img_tuhao = (ImageView) findViewById(R.id.img_tuhao);
        img_shafa = (ImageView) findViewById(R.id.img_shafa);
        img_saowei = (ImageView) findViewById(R.id.img_saowei);
        txt_tuhao = (TextView) findViewById(R.id.txt_tuhao);
        txt_shafa = (TextView) findViewById(R.id.txt_shafa);
        txt_saowei = (TextView) findViewById(R.id.txt_saowei);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_qishu = (TextView) findViewById(R.id.txt_qishu);
        txt_explain = (TextView) findViewById(R.id.txt_explain);
        txt_sy_num = (TextView) findViewById(R.id.txt_sy_num);
        pro_jindu = (ProgressBar) findViewById(R.id.pro_jindu);
        txt_num = (TextView) findViewById(R.id.txt_num);
        re_wq_announced = (RelativeLayout) findViewById(R.id.re_wq_announced);
        txt_nick = (TextView) findViewById(R.id.txt_nick);
        txt_canyu_num = (TextView) findViewById(R.id.txt_canyu_num);
        txt_canyu_num1 = (TextView) findViewById(R.id.txt_canyu_num1);
        txt_nick1 = (TextView) findViewById(R.id.txt_nick1);
        txt_nick2 = (TextView) findViewById(R.id.txt_nick2);
        txt_canyu_num2 = (TextView) findViewById(R.id.txt_canyu_num2);
        lin_tuhao = (LinearLayout) findViewById(R.id.lin_tuhao);
        lin_shafa = (LinearLayout) findViewById(R.id.lin_shafa);
        lin_saowei = (LinearLayout) findViewById(R.id.lin_saowei);
        txt_pro_qishu01 = (TextView) findViewById(R.id.txt_pro_qishu01);

        txt_djs = (TimeView) findViewById(R.id.txt_djs);
        txt_pro_details01 = (TextView) findViewById(R.id.txt_pro_details01);


        lin_finish = (LinearLayout) findViewById(R.id.lin_finish);
        lin_ring = (LinearLayout) findViewById(R.id.lin_ring);

        img_pro = (ImageView) findViewById(R.id.img_pro);
        txt_win_user = (TextView) findViewById(R.id.txt_win_user);
        txt_pro_qishu = (TextView) findViewById(R.id.txt_pro_qishu);
        txt_bqcy = (TextView) findViewById(R.id.txt_bqcy);
        txt_luck_code = (TextView) findViewById(R.id.txt_luck_code);
        txt_jxsj = (TextView) findViewById(R.id.txt_jxsj);
        txt_pro_details = (TextView) findViewById(R.id.txt_pro_details);

        txt_status01 = (TextView) findViewById(R.id.txt_status01);
        btn_qian_wang = (Button) findViewById(R.id.btn_qian_wang);

        re_top = (RelativeLayout) findViewById(R.id.re_top);


        txt_hm = (MillisecondTime) findViewById(R.id.txt_hm);

        txt_ip = (TextView) findViewById(R.id.txt_ip);
        txt_ip_addr = (TextView) findViewById(R.id.txt_ip_addr);


        scroll_view = (ObservableScrollView) findViewById(R.id.scroll_view);
        re_title = (RelativeLayout) findViewById(R.id.re_title);
        // The title bar starts fully transparent; onScrollChanged raises its alpha as the page
        // scrolls.
        re_title.setBackgroundColor(Color.argb(0, 0xff, 0x55, 0x42));
        img_pro_meum = (ImageView) findViewById(R.id.img_pro_meum);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back1=(ImageView)findViewById(R.id.img_back1);
        img_pro_meum1=(ImageView)findViewById(R.id.img_pro_meum1);


        // Posting defers the read until after layout, when the ViewPager has a measured height;
        // read directly in onCreate it would be 0.
        scroll_view.post(new Runnable() {
            @Override
            public void run() {
                height = view_page.getMeasuredHeight();
            }
        });


    }

    /**
     * Every clickable view shares this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        re_tw_details.setOnClickListener(this);
        txt_rule.setOnClickListener(this);
        re_wq_announced.setOnClickListener(this);
        lin_tuhao.setOnClickListener(this);
        lin_shafa.setOnClickListener(this);
        lin_saowei.setOnClickListener(this);
        txt_pro_details01.setOnClickListener(this);
        txt_pro_details.setOnClickListener(this);
        btn_qian_wang.setOnClickListener(this);
        re_top.setOnClickListener(this);
        scroll_view.setScrollViewListener(this);
        img_pro_meum.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_back1.setOnClickListener(this);
        img_pro_meum1.setOnClickListener(this);
    }


    /**
     * Requests the round info with the sp_id parameter when id is non-empty. On success the JSON
     * is parsed into productDetailsInfoBaen and setDatas redraws the page. Every outcome dismisses
     * the dialog, and the two failure paths show a toast. The countdown's end listener calls this
     * method again to refresh the page.
     */
    private void getDo() {
        if (!TextUtils.isEmpty(id)) {
            map.put("sp_id", id);
        }
        // Skips showing the dialog when the activity is already finishing, for example when the
        // countdown refresh fires during teardown.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.PRODUCT_DETAIL_01, map, "proinfo", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                productDetailsInfoBaen = gson.fromJson(result, ProductDetailsInfoBaen.class);
                setDatas();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ProductDetailsActivity01.this, e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(ProductDetailsActivity01.this, error + code);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Resets datas, requests the records and reads the "result" member of the JSON reply as a
     * list. That list is appended to recordsBaens, and addLayout then inflates rows. A JSON parse
     * failure is only printed, and the error callback does nothing, so on failure the record
     * section simply stays empty.
     */
    private void getDo02() {
        datas = new ArrayList<>();
        if (!TextUtils.isEmpty(id)) {
            map02.put("sp_id", id);
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.PRODUCT_DETAIL_02, map02, "proinfo02", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {

                try {
                    String lists = new JSONObject(result).getString("result");

                    datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsRecordsBaen>>() {
                    }.getType());
                    // Appends rather than replaces; addLayout then builds a row for every entry in
                    // recordsBaens and adds it to lin_record_container.
                    recordsBaens.addAll(datas);
                    addLayout();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(ProductDetailsActivity01.this, e);
            }

            @Override
            public void error(String error, String code) {

            }
        });

    }


    /**
     * Fills the whole page from productDetailsInfoBaen and does nothing when it is null. It also
     * runs again after each refresh, so it sets every view and recreates the pager adapter.
     */
    private void setDatas() {
        if (productDetailsInfoBaen != null) {

            // When the current round is not the max round and a newer round number exists, the
            // status line names that newer round and the go button is shown; otherwise a fixed
            // text is shown and the button is hidden.
            if (!productDetailsInfoBaen.getQishu().equals(productDetailsInfoBaen.getMaxqishu()) && !TextUtils.isEmpty(productDetailsInfoBaen.getSp_new_qishu())) {
                if (!TextUtils.isEmpty(productDetailsInfoBaen.getSp_new_qishu())) {
                    txt_status01.setText(String.format(getResources().getString(R.string.txt_qishu), productDetailsInfoBaen.getSp_new_qishu()) + "正在进行中.....");
                    btn_qian_wang.setVisibility(View.VISIBLE);

                } else {
                    txt_status01.setText("该商品已卖完");
                    btn_qian_wang.setVisibility(View.VISIBLE);

                }
            } else {
                txt_status01.setText("该商品已卖完");
                btn_qian_wang.setVisibility(View.GONE);
            }

            //已揭晓
            if (productDetailsInfoBaen.getT_status().equals("2")) {
                // Status "2" shows the finished section with the winner data from kj_info and
                // hides the countdown section; the else branch does the reverse.
                lin_finish.setVisibility(View.VISIBLE);
                lin_ring.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getKj_info().getQ_user_img(), img_pro, mDisplayImageOptions1);
                // Each winner text is set only when the server value is non-empty, so an empty
                // value leaves whatever the view held before.
                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_user())) {
                    txt_win_user.setText(productDetailsInfoBaen.getKj_info().getQ_user());
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getQishu())) {
                    txt_pro_qishu.setText(productDetailsInfoBaen.getZongrenshu());
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_buy_ip())) {
                    txt_ip.setText(productDetailsInfoBaen.getKj_info().getQ_buy_ip());
                } else {
                    txt_ip.setText("");
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_buy_address())) {
                    // The address is wrapped in parentheses, e.g. "X" becomes "(X)"; an empty
                    // address clears the view.
                    txt_ip_addr.setText("(" + productDetailsInfoBaen.getKj_info().getQ_buy_address() + ")");
                } else {
                    txt_ip_addr.setText("");
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_user_canyu())) {
                    txt_bqcy.setText(productDetailsInfoBaen.getKj_info().getQ_user_canyu());
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_end_time())) {
                    // The end time is converted into display text by DateUtils.isFormat.
                    txt_jxsj.setText(DateUtils.isFormat(productDetailsInfoBaen.getKj_info().getQ_end_time()));
                }

                if (!TextUtils.isEmpty(productDetailsInfoBaen.getKj_info().getQ_user_code())) {
                    txt_luck_code.setText(productDetailsInfoBaen.getKj_info().getQ_user_code());
                }


            } else {
                //未揭晓
                if (productDetailsInfoBaen.getT_status().equals("0")) {
                    // Status "0" has no countdown and only shows a fixed text in the countdown
                    // view.
                    txt_djs.setText("正在进行中...");
                } else if (productDetailsInfoBaen.getT_status().equals("1")) {
                    // Both strings are parsed as long. For example, an s_time of 1000 and a
                    // q_end_time of 61000 pass "60000" to setList.
                    sTime = Long.parseLong(productDetailsInfoBaen.getS_time());
                    eTime = Long.parseLong(productDetailsInfoBaen.getKj_info().getQ_end_time());

                    txt_djs.setList(Integer.parseInt(eTime - sTime + "") + "");
                    txt_djs.setTxt_hm(txt_hm);
                    // Starts the countdown and the millisecond view only when the countdown is not
                    // already running, so a second setDatas call does not restart it.
                    if (!txt_djs.isRun()) {
                        txt_djs.run();
                        txt_hm.start();
                    }

                    // When the countdown ends, getDo re-fetches the round so the page reflects
                    // whatever status the server now reports.
                    txt_djs.setOnTimeListener(new OnTimeListener() {
                        @Override
                        public void onTimeEnd() {
                            getDo();
                        }
                    });
                }

                lin_finish.setVisibility(View.GONE);
                lin_ring.setVisibility(View.VISIBLE);

            }
            // Builds one full-size ImageView per picture URL; ImageLoader fills each one
            // asynchronously.
            int count = productDetailsInfoBaen.getPicarr().size();

            content = productDetailsInfoBaen.getContent();
            listImg = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(pareams);
                ImageLoader.getInstance().displayImage(productDetailsInfoBaen.getPicarr().get(i), img, mDisplayImageOptions);
                listImg.add(img);

            }

            // Sets the status label from the same t_status value that selected the section above.
            isStatus(productDetailsInfoBaen.getT_status(), txt_status);
            txt_qishu.setText(String.format(getResources().getString(R.string.txt_qishu), productDetailsInfoBaen.getQishu()));

            txt_pro_qishu01.setText(String.format(getResources().getString(R.string.txt_qishu), productDetailsInfoBaen.getQishu()));

            txt_explain.setText(productDetailsInfoBaen.getTitle());
            txt_num.setText(productDetailsInfoBaen.getZongrenshu());
            // cy is the number of participants so far: total minus remaining. For example, a total
            // of 200 and 50 remaining give cy = 150, and sumPro turns that into a progress of 75.
            int cy = Integer.parseInt(productDetailsInfoBaen.getZongrenshu()) - Integer.parseInt(productDetailsInfoBaen.getShenyurenshu());


            pro_jindu.setProgress(sumPro(cy, Integer.parseInt(productDetailsInfoBaen.getZongrenshu())));
            txt_sy_num.setText(productDetailsInfoBaen.getShenyurenshu());

            // Each of the three ranking slots shows the user's avatar, name and count when
            // present; a missing user gets a fixed placeholder text and "0".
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


            // A new adapter is set on each call, and the counter is reset to page 1 of the picture
            // count.
            view_page.setAdapter(new proAdapter(listImg));
            setIndicator(1, productDetailsInfoBaen.getPicarr().size());

            view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // ViewPager positions are 0-based, so one is added for the counter.
                    setIndicator(position + 1, productDetailsInfoBaen.getPicarr().size());


                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        }
    }

    /**
     * Formats the img_num resource with the 1-based position and the total, both passed as
     * strings, e.g. "2" and "5".
     */
    private void setIndicator(int position, int count) {
        String exit = getResources().getString(R.string.img_num);
        String num = String.format(exit, position + "", count + "");
        txt_indicator.setText(num);

    }

    /**
     * Divides the difference by 10 and splits the result into hundredths, seconds and minutes,
     * padding each to two digits. For example, a difference of 65430 gives miss = 6543, ss1 =
     * "43", seconds 65 % 60 = 5 as "05", and minutes 65 / 60 = 1 as "01", returning "01:05:43".
     * Minutes are not wrapped at 60.
     */
    public static String FormatMiss(long startTime, long endTime) {
        int miss = (int) (endTime - startTime) / 10;
        String ss1;
        // Values from 10 to 99 print as they are, 1 to 9 get a leading zero, and 0 becomes "00".
        if (miss % 100 > 9) {
            ss1 = miss % 100 + "";
        } else if (miss % 100 > 0) {
            ss1 = "0" + miss % 100;
        } else {
            ss1 = "00";
        }
        String ss = (miss / 100 % 60) > 9 ? (miss / 100 % 60) + "" : "0" + (miss / 100 % 60);
        String minute = (miss / 100 / 60) > 9 ? (miss / 100 / 60) + "" : "0" + (miss / 100 / 60);
        return minute + ":" + ss + ":" + ss1;
    }


    /**
     * Maps the status codes "0", "1" and "2" to their labels; any other code leaves the view's
     * text unchanged.
     */
    private void isStatus(String status, TextView txt_status) {

        switch (status) {
            case "0":
                txt_status.setText("进行中");

                break;
            case "1":
                txt_status.setText("正在揭晓");

                break;
            case "2":
                txt_status.setText("已揭晓");

                break;
        }
    }

    /**
     * Converts to float before dividing so the ratio is not truncated to 0, then truncates the
     * percentage: 1 of 3 gives 33. When z is 0 no exception is thrown; the float result is
     * Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
     */
    private int sumPro(int c, int z) {
        return (int) (((float) c / z) * 100);
    }


    /**
     * Strips every dot, parses the remaining digits as milliseconds since the epoch and formats
     * them as yyyy-MM-dd HH:mm:ss in the default time zone. For example, "1500000000.123" is
     * parsed as 1500000000123.
     */
    static String isFormat(String time) {
        time = time.replace(".", "");

        long Mill = Long.parseLong(time);
        SimpleDateFormat sFormat;
        sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(Mill);
        String str = sFormat.format(date);
        return str;
    }

    //动态生成兄弟View方法
    private void addLayout() {
        // Uses the adapter only as a row factory: each row is inflated through getView with no
        // parent and appended to the LinearLayout, which is not a list view, so every row is
        // created up front.
        produAdpter = new ProduAdpter();
        int count = produAdpter.getCount();

        for (int i = 0; i < count; i++) {
            View view = produAdpter.getView(i, null, null);
            lin_record_container.addView(view);
        }
    }


    /**
     * Dispatches on view id. Several branches read productDetailsInfoBaen, which is null until
     * getDo first succeeds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_back1:
                finish();
                break;
            case R.id.re_tw_details:
                Intent intent1 = new Intent(ProductDetailsActivity01.this, GraphicDetailsActivity.class);
                // content is null when the round info has not loaded yet.
                intent1.putExtra("content", content);
                startActivity(intent1);
                break;
            case R.id.re_wq_announced:
                // Ignores the click until the round info has loaded.
                if (productDetailsInfoBaen == null) {
                    break;
                }

                Intent intent4 = new Intent(ProductDetailsActivity01.this, PastAnnouncedActivity.class);
                if (!TextUtils.isEmpty(productDetailsInfoBaen.getSid())) {
                    intent4.putExtra("sid", productDetailsInfoBaen.getSid());
                } else {
                    // Sends the literal string "null" when there is no sid.
                    intent4.putExtra("sid", "null");
                }

                startActivity(intent4);

                break;

            case R.id.txt_rule:
                Intent intent = new Intent(this, ListOfRulesActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_tuhao:
                // Opens the ranked user's personal page only when the info has loaded and that
                // ranking slot is filled; the next two branches do the same for the other two
                // slots.
                if (productDetailsInfoBaen != null && productDetailsInfoBaen.getRanking().getTh_user() != null) {
                    Intent intent5 = new Intent(this, TaPersonalCenterActivity.class);
                    intent5.putExtra("uid", productDetailsInfoBaen.getRanking().getTh_user().getUid());

                    startActivity(intent5);
                }

                break;
            case R.id.lin_shafa:
                if (productDetailsInfoBaen != null && productDetailsInfoBaen.getRanking().getSf_user() != null) {
                    Intent intent5 = new Intent(this, TaPersonalCenterActivity.class);
                    intent5.putExtra("uid", productDetailsInfoBaen.getRanking().getSf_user().getUid());

                    startActivity(intent5);
                }

                break;
            case R.id.lin_saowei:
                if (productDetailsInfoBaen != null && productDetailsInfoBaen.getRanking().getSw_user() != null) {
                    Intent intent5 = new Intent(this, TaPersonalCenterActivity.class);
                    intent5.putExtra("uid", productDetailsInfoBaen.getRanking().getSw_user().getUid());

                    startActivity(intent5);
                }

                break;

            case R.id.img_pro_meum:
                // The popup offers two actions. The share action opens DialogUtils' share dialog,
                // and backHome resets the main page and then finishes every activity in
                // BaseActivity's stack, including this one.
                AddPopWindow addPopWindow = new AddPopWindow(this);
                addPopWindow.showPopupWindow(img_pro_meum);
                addPopWindow.setOnProMeumListener(new AddPopWindow.OnProMeumListener() {
                    @Override
                    public void proShare() {
                       DialogUtils.getInstance().showDialogShare(ProductDetailsActivity01.this,RequestUrl.SHARE_LOG);
                    }

                    @Override
                    public void backHome() {
                        MyApplication.getInstance().getMainActivity().setDefaultPage();

                        for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                            BaseActivity.getStack().get(i).finish();
                        }
                    }
                });
                break;

            // Same popup for the alternate menu icon, which onScrollChanged shows while the page
            // is scrolled to the top.
            case R.id.img_pro_meum1:
                AddPopWindow addPopWindow1 = new AddPopWindow(this);
                addPopWindow1.showPopupWindow(img_pro_meum1);
                addPopWindow1.setOnProMeumListener(new AddPopWindow.OnProMeumListener() {
                    @Override
                    public void proShare() {
                        DialogUtils.getInstance().showDialogShare(ProductDetailsActivity01.this,RequestUrl.SHARE_LOG);
                    }

                    @Override
                    public void backHome() {
                        MyApplication.getInstance().getMainActivity().setDefaultPage();

                        for (int i = 0; i < BaseActivity.getStack().size(); i++) {
                            BaseActivity.getStack().get(i).finish();
                        }
                    }
                });
                break;

            case R.id.re_top:
                Intent intent6 = new Intent(this, TaPersonalCenterActivity.class);
                intent6.putExtra("uid", productDetailsInfoBaen.getKj_info().getQ_uid());
                // FLAG_ACTIVITY_BROUGHT_TO_FRONT is added to the winner's personal page intent.
                intent6.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent6);
                break;


            case R.id.txt_pro_details:
                Intent intent8 = new Intent(this, SelectSumResultActivity.class);
                // Passes the winning code, the product id and the count time to the calculation
                // result screen.
                intent8.putExtra("result", productDetailsInfoBaen.getKj_info().getQ_user_code());
                intent8.putExtra("sp_id", productDetailsInfoBaen.getSp_id());
                intent8.putExtra("time", productDetailsInfoBaen.getKj_info().getQ_counttime());
                startActivity(intent8);
                break;

            case R.id.txt_pro_details01:
                Intent intent9 = new Intent(this, SelectSumDetailsActivity.class);
                startActivity(intent9);
                break;

            case R.id.btn_qian_wang:

                // Opens the newer round in ProductDetailsActivity, passing an empty id when none
                // is known and the type "pro".
                Intent intent10 = new Intent(this, ProductDetailsActivity.class);
                if (!TextUtils.isEmpty(productDetailsInfoBaen.getSp_new_qishu_id())) {
                    intent10.putExtra("id", productDetailsInfoBaen.getSp_new_qishu_id());
                } else {
                    intent10.putExtra("id", "");
                }
                intent10.putExtra("type", "pro");
                startActivity(intent10);

                break;

            default:
                break;
        }
    }


    /**
     * Adapter over recordsBaens, used by addLayout to build rows.
     */
    class ProduAdpter extends BaseAdapter {


        @Override
        public int getCount() {
            // Returns 0 both for an empty list and for a null one.
            return (recordsBaens != null && recordsBaens.size() > 0) ? recordsBaens.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return recordsBaens.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            if (convertView == null) {
                // Inflated with the given parent; addLayout passes null, so each row is returned
                // unattached and added to the container afterwards.
                convertView = LayoutInflater.from(ProductDetailsActivity01.this).inflate(R.layout.product_details_item, parent);
                viewHodler = new ViewHodler();
                viewHodler.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHodler.lin_item = (LinearLayout) convertView.findViewById(R.id.lin_item);
                viewHodler.txt_cy_num = (TextView) convertView.findViewById(R.id.txt_cy_num);
                viewHodler.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHodler.txt_nick = (TextView) convertView.findViewById(R.id.txt_nick);
                viewHodler.txt_ip = (TextView) convertView.findViewById(R.id.txt_ip);

                // The holder is stored in the tag so that a recycled view can skip the lookups.
                convertView.setTag(viewHodler);

            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(recordsBaens.get(position).getImg(), viewHodler.img_head, mDisplayImageOptions1);
            String addr = "", ip = "";
            if (!TextUtils.isEmpty(recordsBaens.get(position).getBuy_address())) {
                addr = recordsBaens.get(position).getBuy_address();
            }

            if (!TextUtils.isEmpty(recordsBaens.get(position).getBuy_ip())) {
                ip = recordsBaens.get(position).getBuy_ip();
            }

            // Shows the address, then a fixed IP label, then the IP. A missing address or IP
            // becomes an empty string: address "A" with no IP shows "A" followed by the label
            // alone.
            viewHodler.txt_ip.setText(addr + "IP：" + ip);
            viewHodler.txt_cy_num.setText(recordsBaens.get(position).getGonumber());
            viewHodler.txt_nick.setText(recordsBaens.get(position).getUsername());
            // The record time goes through isFormat, so it must be numeric apart from dots.
            viewHodler.txt_date.setText(isFormat(recordsBaens.get(position).getTime()));

            // Each row opens the personal page of that record's uid; position is final so the
            // listener reads the row it was created for.
            viewHodler.lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailsActivity01.this, TaPersonalCenterActivity.class);
                    intent.putExtra("uid", recordsBaens.get(position).getUid());
                    startActivity(intent);
                }
            });

            return convertView;

        }


        /**
         * Caches the row's views so getView does not search the view tree again for a reused view.
         */
        class ViewHodler {
            private ImageView img_head;
            private TextView txt_nick, txt_date, txt_cy_num, txt_ip;
            private LinearLayout lin_item;
        }
    }


    /**
     * Pager over prebuilt ImageViews. Each page's key is the ImageView itself, which is why
     * isViewFromObject compares by identity and destroyItem removes the same instance.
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(listImg.get(position));

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(listImg.get(position), 0);
            return listImg.get(position);
        }


    }

    /**
     * Three cases by scroll offset. At the top the bar is transparent and the alternate icons are
     * shown. Within the pager height the alpha grows linearly: with a height of 600, y = 300 gives
     * a scale of 0.5 and an alpha of 127. Past that height the bar is opaque. While height is
     * still 0, any y > 0 falls into the opaque case.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            re_title.setBackgroundColor(Color.argb(0, 0x17, 0x9f, 0xf5));
            img_back1.setVisibility(View.VISIBLE);
            img_pro_meum1.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
            img_pro_meum.setVisibility(View.GONE);
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            re_title.setBackgroundColor(Color.argb((int) alpha, 0x17, 0x9f, 0xf5));
            img_back1.setVisibility(View.GONE);
            img_pro_meum1.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
            img_pro_meum.setVisibility(View.VISIBLE);
        } else {
            re_title.setBackgroundColor(Color.argb(0xff, 0x17, 0x9f, 0xf5));
            img_back1.setVisibility(View.GONE);
            img_pro_meum1.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
            img_pro_meum.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads the stored user id, with "default" when none is stored, and registers five share
     * callbacks. Each one loads the cached template through getShareData. When every cached field
     * is loaded, the round info exists and the cached time equals DateUtils.isFormat01 of the
     * current time, it shares directly with a title built from the round number and product title.
     * Otherwise shareDo fetches a fresh template. The id parameter shadows the field of the same
     * name.
     */
    public void setProType(final String id) {

        final String user_id = SharedPreferencesUtil.getIntanst().get(this, "id", "default").toString();

        DialogUtils.getInstance().setShareZhuanQian(new DialogUtils.ShareZhuanQian() {
            @Override
            public void clickQQ(String imgUrl) {
                getShareData();
                // Every goods_ field except id and key must differ from "default"; a single
                // unloaded field sends the click to shareDo.
                if (!goods_time.equals("default")&&!goods_title.equals("default")&&!goods_type.equals("default")&&!goods_redirect_url.equals("default")&&!goods_content.equals("default")&&!goods_img.equals("default")&&productDetailsInfoBaen!=null) {
                    // The cache is reused only when its stored time, as written by shareDo, equals
                    // the current time formatted by the same DateUtils.isFormat01 call.
                    if (goods_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                        shareBaen=new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        // The title has the form "[第" + qishu + "期]" + title;
                        // RequestUrl.getShareUrl builds the link from the template and this
                        // round's id.
                        share.ShareFriendsQQ("[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle()
                                , RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
                    } else {
                        shareDo("QQ",user_id,id);
                    }

                } else {
                   shareDo("QQ",user_id,id);
                }

            }

            @Override
            public void clickZone(String imgUrl) {
                getShareData();
                if (!goods_time.equals("default")&&!goods_title.equals("default")&&!goods_type.equals("default")&&!goods_redirect_url.equals("default")&&!goods_content.equals("default")&&!goods_img.equals("default")&&productDetailsInfoBaen!=null) {

                    if (goods_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                        shareBaen=new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareQQZone("[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id),shareBaen.getImg());
                    }else{
                        shareDo("QQ_Zone",user_id,id);
                    }

                } else {
                   shareDo("QQ_Zone",user_id,id);
                }

            }

            @Override
            public void clickWeChat(String imgUrl) {
                getShareData();
                if (!goods_time.equals("default")&&!goods_title.equals("default")&&!goods_type.equals("default")&&!goods_redirect_url.equals("default")&&!goods_content.equals("default")&&!goods_img.equals("default")&&productDetailsInfoBaen!=null) {
                    if (goods_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                        shareBaen=new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareWX(ProductDetailsActivity01.this, "[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle()
                                , shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    }else{
                       shareDo("Wechat",user_id,id);
                    }

                } else {
                   shareDo("Wechat",user_id,id);
                }

            }

            @Override
            public void clickWeChatFrinds(String imgUrl) {
                getShareData();
                if (!goods_time.equals("default")&&!goods_title.equals("default")&&!goods_type.equals("default")&&!goods_redirect_url.equals("default")&&!goods_content.equals("default")&&!goods_img.equals("default")&&productDetailsInfoBaen!=null) {
                    if (goods_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                        shareBaen=new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        share.ShareFriendsWX(ProductDetailsActivity01.this, "[第" + productDetailsInfoBaen.getQishu() + "期]" + productDetailsInfoBaen.getTitle()
                                , shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    }else{
                        shareDo("Wechat_Firends",user_id,id);
                    }

                } else {
                    shareDo("Wechat_Firends",user_id,id);
                }

            }

            @Override
            public void clickWbo(String imgUrl) {
                getShareData();
                if (!goods_time.equals("default")&&!goods_title.equals("default")&&!goods_type.equals("default")&&!goods_redirect_url.equals("default")&&!goods_content.equals("default")&&!goods_img.equals("default")&&productDetailsInfoBaen!=null) {
                    if (goods_time.equals(DateUtils.isFormat01(System.currentTimeMillis() + ""))) {
                        shareBaen=new ShareBaen();
                        shareBaen.setTitle(goods_title);
                        shareBaen.setType(goods_type);
                        shareBaen.setRedirect_url(goods_redirect_url);
                        shareBaen.setContent(goods_content);
                        shareBaen.setImg(goods_img);
                        // The Weibo share uses the first picture URL of the round instead of the
                        // template image.
                        share.ShareSign("[第"+productDetailsInfoBaen.getQishu()+"期]"+productDetailsInfoBaen.getTitle(), productDetailsInfoBaen.getPicarr().get(0), RequestUrl.getShareUrl(shareBaen, id));
                    }else{
                      shareDo("sign_wbo",user_id,id);
                    }


                } else {
                   shareDo("sign_wbo",user_id,id);
                }

            }
        });

    }


    /**
     * Shows the dialog and fetches the "fx_shangpin" share template. On success it stores the
     * template under type "1" with the current time formatted by DateUtils.isFormat01, so later
     * clicks can reuse it, and then shares to the platform named by type using the server's title
     * rather than the round-number title. Both failure callbacks dismiss the dialog and show a
     * toast.
     */
    private void shareDo(final String type, String user_id, final String id) {
        shareMap.put("key","fx_shangpin");
        dialog.show();
        HttpRequest.getInstance().getStringRequest(RequestUrl.SHARE_INFO, shareMap, "share_do", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                dialog.dismiss();
               ShareBaen shareBaen=gson.fromJson(result,ShareBaen.class);
                if (shareBaen!=null) {
                    Cursor cursor=shareDbHelper.selectByType("1");
                    // Inserts when selectByType("1") returns no rows and updates otherwise.
                    if (cursor.getCount()<1) {
                        shareDbHelper.shareInsert(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(),shareBaen.getType());
                    }else{
                        shareDbHelper.shareUpdate(shareBaen.getId(), shareBaen.getKey(), shareBaen.getContent(), shareBaen.getImg(), shareBaen.getRedirect_url(), DateUtils.isFormat01(System.currentTimeMillis() + ""), shareBaen.getTitle(),shareBaen.getType());
                    }
                    // The cursor is closed before sharing starts.
                    cursor.close();

                    if (type.equals("QQ")) {
                        share.ShareFriendsQQ(shareBaen.getTitle(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getContent(), shareBaen.getImg());
                    } else if (type.equals("QQ_Zone")) {
                        share.ShareQQZone(shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id),shareBaen.getImg());
                    } else if (type.equals("Wechat")) {
                        share.ShareWX(ProductDetailsActivity01.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else if (type.equals("Wechat_Firends")) {
                        share.ShareFriendsWX(ProductDetailsActivity01.this, shareBaen.getTitle(), shareBaen.getContent(), RequestUrl.getShareUrl(shareBaen, id), shareBaen.getImg());
                    } else if(type.equals("sign_wbo")){
                        // The Weibo path shares only when the round info has loaded, because it
                        // needs the first picture URL.
                        if (productDetailsInfoBaen!=null)
                            share.ShareSign(shareBaen.getTitle(), productDetailsInfoBaen.getPicarr().get(0), RequestUrl.getShareUrl(shareBaen, id));
                    }

                }
            }

            @Override
            public void requestError(String e) {
                dialog.dismiss();
                ToastManager.showShort(ProductDetailsActivity01.this, e);
            }

            @Override
            public void error(String error, String code) {
                dialog.dismiss();
                ToastManager.showShort(ProductDetailsActivity01.this, error);
            }
        });
    }

    /**
     * Copies the columns of the type "1" rows into the goods_ fields. With several rows the last
     * one wins, and with none the fields keep their previous values, "default" at first.
     */
    private void getShareData(){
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


    @Override
    protected void onDestroy() {
        // Swaps in the view_null layout before super.onDestroy, and then removes this activity
        // from BaseActivity's stack.
        setContentView(R.layout.view_null);
        super.onDestroy();
        BaseActivity.removeStack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name, so each
        // visible period is reported as one page view.
        MobclickAgent.onPageStart("ProductDetailsActivity01");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductDetailsActivity01");

    }
}
