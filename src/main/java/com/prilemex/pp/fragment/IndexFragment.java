package com.prilemex.pp.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.CarouselFigure.CircleIndicator;
import com.prilemex.pp.CarouselFigure.LoopViewPager;
import com.prilemex.pp.CommonPullToRefresh.OnLoadMoreListener;
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayoutIndex;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.CommonPullToRefresh.RecyclerAdapterWithHF;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.CouponClassifiySearchActivity;
import com.prilemex.pp.activity.CouponProductActivity;
import com.prilemex.pp.activity.CouponProductSearchActivity;
import com.prilemex.pp.activity.ExpressNewActivity;
import com.prilemex.pp.activity.FanPaiActivity;
import com.prilemex.pp.activity.IntegralMallActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.InvitationPoliteActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.LuckTurntableActivity;
import com.prilemex.pp.activity.MessageCenterActivity;
import com.prilemex.pp.activity.MipcaActivityCapture;
import com.prilemex.pp.activity.NineBlockNineActivity;
import com.prilemex.pp.activity.NoticeWebViewActivity;
import com.prilemex.pp.activity.SignTodayActivity;
import com.prilemex.pp.adapter.RecyclerViewAdapter;
import com.prilemex.pp.customview.CustomLinearLayoutManager;
import com.prilemex.pp.customview.NoticeView;
import com.prilemex.pp.customview.SpaceItemDecoration;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ExpressNewBaen;
import com.prilemex.pp.model.ImgServiceBaen;
import com.prilemex.pp.model.IndexBannerBaen;
import com.prilemex.pp.model.NineBlockNineClassifyBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements View.OnClickListener, IListener {

    private View view;
    private PtrClassicFrameLayoutIndex test_recycler_view_frame;
    private RecyclerView test_recycler_view;
    private View load_more;
    private View view_header;
    private Dialog dialog;

    private static final int Cride = 1000;

    private View view_top;
    private LoopViewPager view_pager;
    private ImageView img_tab;

    private NoticeView notice_view;

    private LinearLayout lin_meun;
    private HorizontalAdapter horizontalAdapter;
    private List<User> data;

    private TextView txt_more;

    private RecyclerViewAdapter recyclerViewAdapter;
    private List<ProductDetailsBaen> datas;
    private List<NineBlockNineClassifyBaen> datas1;
    private List<ProductDetailsBaen> proDatas;

    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.banner_defalut, true, true);
    private DisplayImageOptions mDisplayImageOptions2 = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.index_menu_default, true, true);

    private Gson gson = new Gson();

    private RecyclerAdapterWithHF mAdapter;
    private CustomLinearLayoutManager customLinearLayoutManager;

    private TextView txt_current_size;

    private Map<String, String> map;

    private CircleIndicator indicator;
    private RelativeLayout re_info;

    //红点
    private ImageView img_biaji_info;

    private TextView txt_search;
    private TextView txt_total;
    private RelativeLayout re_scroll_top;

    private ImageView img_classifiy;

    private RelativeLayout re_pager;

    private ImageView img_scroll_top;

    private int pageSize = 1;

    private ArrayList<IndexBannerBaen> bannerList = new ArrayList<>();

    private List<IndexBaen> gridList = new ArrayList<>();

    private List<ImgServiceBaen> menuList = new ArrayList<>();

    private Map<String, String> bannerMap;

    private String tag = "first";

    private List<NineBlockNineClassifyBaen> nineList = new ArrayList<>();

    private Map<String, String> menuMap;

    // 活动属性
    private String COUPON_PAGE = "http://coupon.com";   /*9块9券页面*/
    private String INTEGRAL_MALL = "http://score.com";      /*积分商城*/
    private String NINE_BLOCK_NINE = "http://99by.com";  /*9.9包邮*/
    private String NEW_HANDLER_TASK = "http://task.com";     /*新手任务*/
    private String FRIEND_INVITE = "http://invite.com";    /*好友邀请领钱*/

    private BroadcastReceiver broadcastReceiver;

    //扫码
    private ImageView img_scan_code;

    private boolean isFirst = false;

    private LinearLayout lin_scroll_count;

    private boolean isImgTop = false;

    private TranslateAnimation showView;

    private TranslateAnimation hiddenView;

    Timer timer = new Timer();

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            //需要做的事:发送消息
            Message message = new Message();
            message.what = 1;
            noRedInfoHandler.sendMessage(message);
        }
    };

    /**
     * TimerTask runs on the Timer's own thread. The message is handed to this Handler so that
     * refreshToken, and the view changes it makes, run on the main thread.
     */
    Handler noRedInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                    refreshToken();
            }
        }
    };

    private void refreshToken() {
        if (HttpRequest.getInstance().isLogin(getActivity())) {
            getNoRedInfo();
        } else {
            // When the user is logged out, the unread-message red dot is hidden without a request.
            img_biaji_info.setVisibility(View.GONE);
        }
    }


    public void setTab(ImageView img_tab) {
        this.img_tab = img_tab;
    }

    public static IndexFragment newInstance() {
        IndexFragment indexFragment = new IndexFragment();
        return indexFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.index_fragment, null);
        // Views are bound before initListener, which attaches listeners to them.
        initView(view);
        initListener();
        // proDatas must exist before setGridViewDatas, because its success callback clears and
        // fills it.
        proDatas = new ArrayList<>();
        // The dialog must exist before any list request, since setGridViewDatas and getDo call
        // show, isShowing and dismiss on it.
        dialog = DialogUtils.getInstance().showDialogLoad(getActivity());
        setGridViewDatas();
        getNotice();
        getBanner();
        getMenuIcon();

        // This slides the header down from one full height above its place into position over 500
        // ms. hiddenView below is the reverse.
        showView = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        showView.setDuration(500);// 设置动画持续时间

        hiddenView = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);

        hiddenView.setDuration(500);// 设置动画持续时间

        //刷新首页
        refreshIndex();
        return view;
    }

    private void refreshIndex() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //刷新首页
                if (intent.getAction().equals("IndexBrocast")) {
                    if (intent.getStringExtra("index").equals("index")) {
                        setGridViewDatas();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IndexBrocast");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void getNotice() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_NOTICE, null, "notice", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs to build a List of ExpressNewBaen.
                List<ExpressNewBaen> list = gson.fromJson(result, new TypeToken<List<ExpressNewBaen>>() {
                }.getType());
                List<String> lists = new ArrayList<>();
                // The notice titles feed the scrolling ticker in the same order as list, so a
                // click position indexes straight back into list.
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    lists.add(list.get(i).getTitle());
                }
                notice_view.setNoticeList(lists);
                setNotice(list);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {

            }
        });
    }

    private void getBanner() {
        bannerMap = new HashMap<>();
        bannerMap.put("key", "app_default");
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_BANNER, bannerMap, "banner", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    // The parsed list replaces bannerList. A JSON error leaves the previous banner
                    // on screen.
                    if (bannerList != null && bannerList.size() > 0) {
                        bannerList.clear();
                    }
                    bannerList = gson.fromJson(lists, new TypeToken<List<IndexBannerBaen>>() {
                    }.getType());
                    // Each response builds a new adapter and reattaches the indicator, so a
                    // pull-to-refresh fully replaces the banner pages.
                    initMyViewPager(bannerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {

            }

            @Override
            public void error(String error, String code) {
            }
        });
    }

    private void initView(View view) {
        view_top = LayoutInflater.from(getActivity()).inflate(R.layout.index_top, null);
        lin_meun = (LinearLayout) view_top.findViewById(R.id.lin_menu);
        txt_more = (TextView) view_top.findViewById(R.id.txt_more);
        load_more = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_default_footer, null);
        test_recycler_view_frame = (PtrClassicFrameLayoutIndex) view.findViewById(R.id.test_recycler_view_frame);
        notice_view = (NoticeView) view_top.findViewById(R.id.notice_view);
        re_info = (RelativeLayout) view.findViewById(R.id.re_info);
        img_biaji_info = (ImageView) view.findViewById(R.id.img_biaji_info);
        img_scroll_top = (ImageView) view.findViewById(R.id.img_scroll_top);
        lin_scroll_count = (LinearLayout) view.findViewById(R.id.lin_scroll_count);
        txt_current_size = (TextView) view.findViewById(R.id.txt_current_size);
        txt_total = (TextView) view.findViewById(R.id.txt_total);
        re_scroll_top = (RelativeLayout) view.findViewById(R.id.re_scroll_top);
        view_pager = (LoopViewPager) view_top.findViewById(R.id.view_pager);
        indicator = (CircleIndicator) view_top.findViewById(R.id.indicator);
        view_pager.setOnDispatchTouchEventListener(mDispatchOnTouchListener);
        re_pager = (RelativeLayout) view_top.findViewById(R.id.re_pager);
        test_recycler_view = (RecyclerView) view.findViewById(R.id.test_recycler_view);

        // The span count is 2, so ordinary items sit two per row.
        customLinearLayoutManager = new CustomLinearLayoutManager(getActivity(), 2);
        test_recycler_view.setLayoutManager(customLinearLayoutManager);

        // 设置增加或删除条目的动画
        test_recycler_view.setItemAnimator(new DefaultItemAnimator());
        test_recycler_view.addItemDecoration(new SpaceItemDecoration());

        view_header = view.findViewById(R.id.view_header);
        // The header starts fully transparent and gains opacity only as the list scrolls.
        view_header.setBackgroundColor(Color.argb(0, 255, 85, 66));

        img_scan_code = (ImageView) view.findViewById(R.id.img_scan_code);
        img_scan_code.setVisibility(View.VISIBLE);
        txt_search = (TextView) view.findViewById(R.id.txt_search);
        txt_search.setVisibility(View.VISIBLE);
        img_classifiy = (ImageView) view.findViewById(R.id.img_classifiy);
        img_classifiy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initListener() {
        ListenerManager.getInstance().registerListtener(this);
        re_info.setOnClickListener(this);
        img_scan_code.setOnClickListener(this);
        txt_search.setOnClickListener(this);
        txt_more.setOnClickListener(this);
        img_classifiy.setOnClickListener(this);
        re_scroll_top.setOnClickListener(this);
        test_recycler_view_frame.setPullToRefresh(true);
        test_recycler_view_frame.setLoadMoreEnable(true);
        test_recycler_view_frame.setAutoLoadMoreEnable(true);
        test_recycler_view_frame.setEnabled(true);

        // A pull of 0.2 of the header height is enough to trigger a refresh.
        test_recycler_view_frame.setRatioOfHeaderHeightToRefresh(0.2f);
        test_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // totalDy adds up the signed deltas, so it tracks the current offset from the top
                // for as long as this listener lives.
                totalDy += dy;
                // The scroll-to-top button appears only after the banner height has scrolled by.
                // isImgTop keeps the visibility calls from repeating on every scroll event.
                if (totalDy > re_pager.getMeasuredHeight()) {
                    if (!isImgTop) {
                        isImgTop = true;
                        re_scroll_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isImgTop) {
                        isImgTop = false;
                        re_scroll_top.setVisibility(View.GONE);
                    }
                }
                if (totalDy <= 0) {
                    view_header.setBackgroundColor(Color.argb(0, 255, 85, 66));
                } else if (totalDy > 0 && totalDy <= re_pager.getMeasuredHeight()) {
                    // The header fades in as the list scrolls over the banner. If re_pager is 400
                    // px tall and totalDy is 100, scale is 0.25 and alpha is 63 (63.75 truncated).
                    // Past the banner it stays fully opaque.
                    float scale = (float) totalDy / re_pager.getMeasuredHeight();
                    float alpha = (255 * scale);
                    view_header.setBackgroundColor(Color.argb((int) alpha, 255, 85, 66));
                } else {
                    view_header.setBackgroundColor(Color.argb(255, 255, 85, 66));
                }
                int lastVisableItemPosition = customLinearLayoutManager.findLastVisibleItemPosition();
                txt_current_size.setText("" + lastVisableItemPosition);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    //停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When the list settles, the arrow shows again and the position counter
                        // hides. While dragging, the counter replaces the arrow. Both happen only
                        // once the scroll-to-top area is showing.
                        if (isImgTop) {
                            if (img_scroll_top.getVisibility() == View.GONE) {
                                img_scroll_top.setVisibility(View.VISIBLE);
                                lin_scroll_count.setVisibility(View.GONE);
                            }
                        }
                        break;
                    //拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (isImgTop) {
                            if (img_scroll_top.getVisibility() == View.VISIBLE) {
                                img_scroll_top.setVisibility(View.GONE);
                                lin_scroll_count.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    //惯性滚动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        test_recycler_view_frame.setOnTouchScrollY(new PtrFrameLayout.OnTouchScrollY() {
            int scrollY = 0;

            @Override
            public void onScrollY(float y) {
                // The header hides unless y has fallen by at least 100 since the previous call.
                // With 300 before and 150 now, 300 < 250 is false, so the header slides back in.
                if (scrollY < 100 + y) {
                    scrollY = (int) y;
                    if (view_header.getVisibility() == View.VISIBLE) {
                        view_header.startAnimation(hiddenView);
                        // The animation only moves the drawing, so visibility is set alongside it
                        // to keep the header's state in line with what is shown.
                        view_header.setVisibility(View.INVISIBLE);
                    }
                } else {
                    scrollY = (int) y;
                    if (view_header.getVisibility() == View.INVISIBLE) {
                        view_header.startAnimation(showView);
                        view_header.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onConplete() {
                if (view_header.getVisibility() == View.INVISIBLE) {
                    view_header.startAnimation(showView);
                    view_header.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll() {
                if (view_header.getVisibility() == View.INVISIBLE) {
                    view_header.startAnimation(showView);
                    view_header.setVisibility(View.VISIBLE);
                }
            }
        });


        test_recycler_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // tag tells getDo which page to request and which indicator to stop. A pull always
                // goes back to page 1.
                tag = "down";
                setGridViewDatas();
                getBanner();
            }
        });


        test_recycler_view_frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A load-more keeps the rows already shown and asks getDo for the page held in
                // pageSize.
                tag = "up";
                setGridViewDatas();
            }
        });

        view_pager.setOnTouch(new LoopViewPager.OnTouch() {
            @Override
            public void onUp() {
                test_recycler_view_frame.setEnabled(false);
            }

            @Override
            public void onMove(int y) {
                // While the banner is touched above y = 500, pull-to-refresh is switched off so a
                // banner swipe is not taken as a pull. Lower touches leave it enabled.
                if (y < 500) {
                    test_recycler_view_frame.setEnabled(false);
                } else {
                    test_recycler_view_frame.setEnabled(true);
                }
            }
        });

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is the ViewPager dragging state. Refresh stays disabled while the banner
                // is being dragged and is enabled again once it settles or goes idle.
                if (state == 1) {
                    test_recycler_view_frame.setEnabled(false);
                } else {
                    test_recycler_view_frame.setEnabled(true);
                }
            }
        });


    }

    private void setNotice(final List<ExpressNewBaen> list) {
        notice_view.start();
        notice_view.setOnItemClickListener(new NoticeView.OnItemClickListener() {

            @Override
            public void onItemClick(TextView textView, int position) {
                Intent intent = new Intent(getActivity(), NoticeWebViewActivity.class);
                // Clicking a notice opens its page by title and id, taken from the clicked
                // position in the list captured when the notices loaded.
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("re_id", list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setLin() {
        horizontalAdapter = new HorizontalAdapter();
        final int width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
        for (int i = 0; i < horizontalAdapter.getSize(); i++) {
            final View view = horizontalAdapter.getView(i, null, null);
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // The four menu cells share the full screen width: on a 1080 px screen, each
                    // gets 270 px.
                    params.width = width / horizontalAdapter.getSize();
                    view.setLayoutParams(params);
                    lin_meun.addView(view);
                }
            });
        }
    }

    private void setGridViewDatas() {
        map = new HashMap<>();
        datas = new ArrayList<>();
        map = new HashMap<>();
        map.put("type", "hot_tuijian");
        map.put("current_page", "1");
        map.put("page_size", "2");
        // This line shows the loading dialog only after a first successful load, and never for a
        // pull-to-refresh or a load-more, which have their own indicators.
        if (isFirst && !tag.equals("up") && !tag.equals("down")) {
            dialog.show();
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_GRIDVIEW1, map, "index_grid", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                if (gridList.size() > 0) {
                    // On load-more the earlier rows stay, and only the new page from getDo is
                    // appended. Otherwise the list is rebuilt from scratch, starting with the hot
                    // recommendations.
                    if (!tag.equals("up")) {
                        gridList.clear();
                    }
                }
                if (proDatas.size() > 0) {
                    proDatas.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas = gson.fromJson(lists, new TypeToken<List<ProductDetailsBaen>>() {
                    }.getType());
                    proDatas.addAll(datas);
                    // The hot recommendations (status 0) are added only when the list is rebuilt,
                    // so they always come before the status 1 items that getDo appends.
                    if (!tag.equals("up")) {
                        for (ProductDetailsBaen productDetailsBaen : proDatas) {
                            IndexBaen indexBaen = new IndexBaen();
                            indexBaen.setStatus(0);
                            indexBaen.setProductDetailsBaen(productDetailsBaen);
                            gridList.add(indexBaen);
                        }
                    }
                    getDo();
                } catch (JSONException e) {
                    // On a parse failure, the load-more state is ended and scrolling re-enabled so
                    // the list does not stay locked.
                    test_recycler_view_frame.loadMoreComplete(true);
                    customLinearLayoutManager.setScrollEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                test_recycler_view_frame.loadMoreComplete(false);
                customLinearLayoutManager.setScrollEnabled(true);
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
                test_recycler_view_frame.loadMoreComplete(false);
                customLinearLayoutManager.setScrollEnabled(true);
                ToastManager.showShort(getActivity(), error);
            }
        });
    }


    private void initMyViewPager(final List<IndexBannerBaen> advList) {

        view_pager.setAdapter(new viewPagerAdapter(advList));
        view_pager.setLooperPic(true);
        indicator.setViewPager(view_pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("index"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("index");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                startActivity(new Intent(getActivity(), CouponProductSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.txt_search:
                startActivity(new Intent(getActivity(), CouponClassifiySearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.re_info:
                isLogin();
                break;
            case R.id.img_scan_code:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The request code 1000 is the same value as Cride, so this request and
                        // the one from the dialog are both handled by onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
                        break;
                    }
                    startActivity(new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.img_classifiy:
                Intent intent = new Intent(getActivity(), CouponProductActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.re_scroll_top:
                // This scrolls back to position 0, the header holding the banner and menu.
                customLinearLayoutManager.smoothScrollToPosition(test_recycler_view, null, 0);
                break;
            case R.id.txt_more:
                startActivity(new Intent(getActivity(), ExpressNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                // If the user chose not to be asked again, no rationale is shown, and the only
                // response is a toast. Otherwise the dialog explains why the camera is needed and
                // lets the user ask again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ToastManager.showShort(getActivity(), "您已拒绝授权");
                } else {
                    authDialog();
                }
            }
        }
    }

    private void isLogin() {
        if (HttpRequest.getInstance().isLogin(getActivity())) {
            startActivity(new Intent(getActivity(), MessageCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public void notifyAllActivity(String str) {
        // Nothing is redrawn until setDatas has created the adapter, and only the NOTICE_INDEX
        // message triggers a redraw.
        if (mAdapter != null) {
            if (str.equals(Collocation.NOTICE_INDEX)) {
                int count = gridList.size();
                for (int i = 0; i < count; i++) {
                    // The same header offset applies here: list index i is drawn at adapter
                    // position i + 1.
                    mAdapter.notifyItemChanged(i + 1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getNoRedInfo() {
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, getActivity(), RequestUrl.GET_NO_READ_INFO, null, "no_info", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int count = Integer.parseInt(jsonObject.getString("count"));
                    // The red dot shows only for a positive unread count. Zero or a negative value
                    // hides it.
                    if (count > 0) {
                        img_biaji_info.setVisibility(View.VISIBLE);
                    } else {
                        img_biaji_info.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {

            }

            @Override
            public void error(String error, String code) {

            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void getMenuIcon() {
        menuMap = new HashMap<>();
        menuMap.put("key", "app_menu_ico");
        HttpRequest.getInstance().getStringRequest(RequestUrl.IMG_SERVICE, menuMap, "menu_ico", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    menuList = gson.fromJson(lists, new TypeToken<List<ImgServiceBaen>>() {
                    }.getType());
                    // setLin runs on every outcome, so the menu row is always built. It uses the
                    // bundled icons when the request fails or cannot be parsed.
                    setLin();
                } catch (JSONException e) {
                    setLin();
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                setLin();
            }

            @Override
            public void error(String error, String code) {
                setLin();
            }
        });
    }

    private void getDo() {
        datas1 = new ArrayList<>();
        // This reuses the map built in setGridViewDatas, so it must run after that request. Only
        // page_size and current_page change here, and the "type" entry stays as it was.
        map.put("page_size", "40");
        if (tag.equals("down")) {
            map.put("current_page", "1");
        } else if (tag.equals("up")) {
            map.put("current_page", "" + pageSize);
        } else if (tag.equals("tab")) {
            map.put("current_page", "1");
        } else {
            map.put("current_page", "1");
        }
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFY_LIST, map, "default_list", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // isFirst becomes true only on the first successful list response. From then on,
                // plain reloads show the loading dialog.
                if (!isFirst) {
                    isFirst = true;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // For refresh and load-more, the spinner is stopped first, then the page counter
                // and nineList are reset before the new page is parsed.
                if (tag.equals("down") && test_recycler_view_frame != null) {
                    test_recycler_view_frame.refreshComplete();
                    // After a refresh or first load, page 1 is already shown, so the next
                    // load-more must ask for page 2. Each successful load-more then moves one page
                    // on: page 2 is loaded, then pageSize becomes 3.
                    pageSize = 2;
                    nineList.clear();
                } else if (tag.equals("up") && test_recycler_view_frame != null) {
                    test_recycler_view_frame.loadMoreComplete(true);
                    pageSize++;
                    nineList.clear();
                } else if (tag.equals("tab")) {
                    pageSize = 2;
                    nineList.clear();
                } else {
                    pageSize = 2;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    datas1 = gson.fromJson(lists, new TypeToken<List<NineBlockNineClassifyBaen>>() {
                    }.getType());
                    nineList.addAll(datas1);
                    // nineList is cleared before a refresh, a load-more or a tab load. Only the
                    // items of the page just fetched are appended to gridList, after any earlier
                    // entries.
                    for (NineBlockNineClassifyBaen nineBlockNineClassifyBaen : nineList) {
                        IndexBaen indexBaen = new IndexBaen();
                        indexBaen.setStatus(1);
                        indexBaen.setNineBlockNineClassifyBaen(nineBlockNineClassifyBaen);
                        gridList.add(indexBaen);
                    }
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    txt_total.setText("" + (total + 2));
                    // The 2 added to total counts the two hot recommendations fetched first with
                    // page_size 2. For a total of 100 the counter shows 102, and the load-more
                    // footer is removed once gridList holds 102 or more entries.
                    if (gridList.size() >= (total + 2)) {
                        mAdapter.removeFooter(load_more);
                    }
                    setDatas();
                } catch (JSONException e) {
                    if (tag.equals("down")) {
                        if (test_recycler_view_frame != null) {
                            test_recycler_view_frame.refreshComplete();
                        }
                    } else if (tag.equals("up")) {
                        if (test_recycler_view_frame != null) {
                            test_recycler_view_frame.loadMoreComplete(true);
                        }
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    customLinearLayoutManager.setScrollEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(String e) {
                if (tag.equals("down")) {
                    if (test_recycler_view_frame != null) {
                        test_recycler_view_frame.refreshComplete();
                    }
                } else if (tag.equals("up")) {
                    if (test_recycler_view_frame != null) {
                        test_recycler_view_frame.loadMoreComplete(true);
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                customLinearLayoutManager.setScrollEnabled(true);
                ToastManager.showShort(getActivity(), e);
            }

            @Override
            public void error(String error, String code) {
                if (tag.equals("down")) {
                    if (test_recycler_view_frame != null) {
                        test_recycler_view_frame.refreshComplete();
                    }
                } else if (tag.equals("up")) {
                    if (test_recycler_view_frame != null) {
                        test_recycler_view_frame.loadMoreComplete(true);
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                customLinearLayoutManager.setScrollEnabled(true);
                ToastManager.showShort(getActivity(), error);
            }
        });

    }

    private void setDatas() {
        // The adapter is created on the first successful load. Later loads only redraw the current
        // entries through the header-aware adapter.
        if (recyclerViewAdapter == null) {
            recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), gridList, view_top);
            mAdapter = new RecyclerAdapterWithHF(recyclerViewAdapter);
            test_recycler_view.setAdapter(mAdapter);
            mAdapter.addFooter(load_more, customLinearLayoutManager, "grid");
            customLinearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Position 0 is the header built from view_top, and position
                            // gridList.size() + 1 is the load-more footer. Both take every span,
                            // and every other row takes one span. With 10 items, the header is at
                            // 0, the items are at 1 to 10 and the footer is at 11.
                            return (position != gridList.size() + 1 && !recyclerViewAdapter.isHeader(position)) ? (recyclerViewAdapter.isHeader(position)) ? customLinearLayoutManager.getSpanCount() : 1 : customLinearLayoutManager.getSpanCount();
                        }
                    }

            );
        } else {
            int count = gridList.size();
            for (int i = 0; i < count; i++) {
                // The adapter positions are one past the list index because the header sits at
                // position 0.
                mAdapter.notifyItemChanged(i + 1);
            }
        }
    }

    private String getDate() {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String times = sFormat.format(date);
        return times;
    }

    class viewPagerAdapter extends PagerAdapter {

        List<IndexBannerBaen> advList;

        public viewPagerAdapter(List<IndexBannerBaen> advList) {
            this.advList = advList;
        }

        @Override
        public int getCount() {
            return advList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.recommend_page_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "2" means an in-app screen, chosen by matching the redirect URL exactly
                    // against the activity fields above. An unmatched URL does nothing. Any other
                    // type opens the URL in a web view.
                    if (advList.get(position).getType_for_app().equals("2")) { //app页面
                        if (advList.get(position).getRedirect_url().equals(COUPON_PAGE)) {
                            startActivity(new Intent(getActivity(), CouponProductActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else if (advList.get(position).getRedirect_url().equals(INTEGRAL_MALL)) {
                            startActivity(new Intent(getActivity(), IntegralMallActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else if (advList.get(position).getRedirect_url().equals(NINE_BLOCK_NINE)) {
                            startActivity(new Intent(getActivity(), NineBlockNineActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else if (advList.get(position).getRedirect_url().equals(NEW_HANDLER_TASK)) {
                            if (HttpRequest.getInstance().isLogin(getActivity())) {
                                startActivity(new Intent(getActivity(), FanPaiActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                            }
                        } else if (advList.get(position).getRedirect_url().equals(FRIEND_INVITE)) {
                            startActivity(new Intent(getActivity(), InvitationPoliteActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    } else {    //h5 页面
                        // Links with this click prefix open in the dedicated web view with the
                        // NOTICE_INFO type, and all other links open in the activity list detail
                        // page.
                        if (advList.get(position).getRedirect_url().startsWith("https://s.click")) {
                            Intent intent = new Intent(getActivity(), IntentTaoBaoWebViewActivity.class);
                            intent.putExtra("type", IntentTaoBaoWebViewActivity.NOTICE_INFO);
                            intent.putExtra("url", advList.get(position).getRedirect_url());
                            intent.putExtra("title", advList.get(position).getTitle());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityListDetailsActivity.class);
                            intent.putExtra("url", advList.get(position).getRedirect_url());
                            intent.putExtra("title", advList.get(position).getTitle());
                            startActivity(intent);
                        }
                    }
                }
            });
            ImageLoader.getInstance().displayImage(advList.get(position).getPath(), imageView, mDisplayImageOptions1);
            container.addView(view);
            return view;
        }
    }


    class HorizontalAdapter extends BaseAdapter {
        public HorizontalAdapter() {
            data = new ArrayList<User>();
            // With no menu icons from the server, the four entries use bundled images. Otherwise
            // menuList must hold at least four items, since indices 0 to 3 are read below.
            if (menuList.size() < 1) {
                User user = new User();
                user.imgId = R.mipmap.hor_1;
                user.content = "幸运转盘";
                user.imgPath = "";
                data.add(user);

                User user1 = new User();
                user1.imgId = R.mipmap.coupon;
                user1.content = "今日领券";
                user1.imgPath = "";
                data.add(user1);

                User user2 = new User();
                user2.imgId = R.mipmap.nine_block_nine;
                user2.content = "9.9包邮";
                user2.imgPath = "";
                data.add(user2);

                User user4 = new User();
                user4.imgId = R.mipmap.hor_4;
                user4.content = "签到有礼";
                user4.imgPath = "";
                data.add(user4);
            } else {
                User user = new User();
                user.imgId = R.mipmap.hor_1;
                user.content = "幸运转盘";
                user.imgPath = menuList.get(0).getPath();
                data.add(user);

                User user1 = new User();
                user1.imgId = R.mipmap.coupon;
                user1.content = "今日领券";
                user1.imgPath = menuList.get(1).getPath();
                data.add(user1);

                User user2 = new User();
                user2.imgId = R.mipmap.nine_block_nine;
                user2.content = "9.9包邮";
                user2.imgPath = menuList.get(2).getPath();
                data.add(user2);

                User user4 = new User();
                user4.imgId = R.mipmap.hor_4;
                user4.content = "签到有礼";
                user4.imgPath = menuList.get(3).getPath();
                data.add(user4);
            }
        }

        public int getSize() {
            return data.size();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_horizontal_itme, null);
            LinearLayout lin_menu_item = (LinearLayout) view.findViewById(R.id.lin_menu_item);
            ImageView img_menu = (ImageView) view.findViewById(R.id.img_menu);
            TextView txt_menu = (TextView) view.findViewById(R.id.txt_menu);
            // Each item is a fifth of the screen width, for example 216 px on a 1080 px screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance(getActivity()).getScreenWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            lin_menu_item.setLayoutParams(layoutParams);
            lin_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positions follow the fixed order of entries in the constructor, so
                    // reordering them there changes which screen each tap opens. The lucky wheel
                    // and sign-in entries send logged-out users to login first.
                    if (position == 0) {
                        if (HttpRequest.getInstance().isLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), LuckTurntableActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    } else if (position == 1) {
                        startActivity(new Intent(getActivity(), CouponProductActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else if (position == 2) {
                        Intent intent = new Intent(getActivity(), NineBlockNineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("type", "preferred");
                        startActivity(intent);
                    } else if (position == 3) {
                        if (HttpRequest.getInstance().isLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), SignTodayActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                }
            });
            // An empty path falls back to the bundled image set for that entry.
            if (!TextUtils.isEmpty(data.get(position).imgPath)) {
                ImageLoader.getInstance().displayImage(data.get(position).imgPath, img_menu, mDisplayImageOptions2);
            } else {
                img_menu.setBackgroundResource(data.get(position).imgId);
            }
            txt_menu.setText(data.get(position).content);
            return view;
        }
    }


    class User {

        public int imgId;
        public String imgPath;
        public String content;
    }


    private void authDialog() {
        final View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.auth_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustonmerService);
        dialog.setContentView(v1);
        TextView txt_cancel = (TextView) v1.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView) v1.findViewById(R.id.txt_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission requests exist only from API 23 on. The dialog stays open if
                // the camera is already granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, Cride);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * This listener controls only banner auto-looping. Touch handling for refresh is in the
     * OnTouch listener set in initListener.
     */
    private LoopViewPager.OnDispatchTouchEventListener mDispatchOnTouchListener = new LoopViewPager.OnDispatchTouchEventListener() {


        @Override
        public void onDispatchKeyEvent(MotionEvent event) {
            // Auto-looping pauses while a finger is on the banner, so the page does not change
            // under the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
                view_pager.setLooperPic(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { //松开
                view_pager.setLooperPic(true);
            }
        }

    };


    /**
     * One row of the home list holds either a hot product (status 0) or a nine-block-nine item
     * (status 1), filled by setGridViewDatas and getDo in turn.
     */
    public class IndexBaen implements Serializable {

		/*0.普通Item
		1.九块九活动Item*/
        private int status;

        private ProductDetailsBaen productDetailsBaen;
        private NineBlockNineClassifyBaen nineBlockNineClassifyBaen;

        public int getStatus() {
            return status;
        }

        public ProductDetailsBaen getProductDetailsBaen() {
            return productDetailsBaen;
        }

        public NineBlockNineClassifyBaen getNineBlockNineClassifyBaen() {
            return nineBlockNineClassifyBaen;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setProductDetailsBaen(ProductDetailsBaen productDetailsBaen) {
            this.productDetailsBaen = productDetailsBaen;
        }

        public void setNineBlockNineClassifyBaen(NineBlockNineClassifyBaen nineBlockNineClassifyBaen) {
            this.nineBlockNineClassifyBaen = nineBlockNineClassifyBaen;
        }
    }
}
