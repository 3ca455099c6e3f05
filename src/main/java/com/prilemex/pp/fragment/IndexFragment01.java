package com.prilemex.pp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.prilemex.pp.CommonPullToRefresh.PtrClassicFrameLayoutIndex;
import com.prilemex.pp.CommonPullToRefresh.PtrDefaultHandler;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.CouponClassifiySearchActivity;
import com.prilemex.pp.activity.CouponProductActivity;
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
import com.prilemex.pp.customview.HorScrollViewIndicator;
import com.prilemex.pp.customview.NoticeView;
import com.prilemex.pp.customview.StickyNavLayout;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ExpressNewBaen;
import com.prilemex.pp.model.ImgServiceBaen;
import com.prilemex.pp.model.IndexBannerBaen;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.noviceguide.NewbieGuideManager;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 *
 */
public class IndexFragment01 extends Fragment implements StickyNavLayout.OnScrollY, View.OnClickListener {
    private View view;
    private Activity activity;
    //轮播控件
    private LoopViewPager view_pager;
    //轮播填充数据
    private ArrayList<IndexBannerBaen> bannerList = new ArrayList<>();
    private Gson gson = new Gson();
    //轮播底部点
    private CircleIndicator indicator;
    //图标容器
    private LinearLayout lin_menu;
    //公告栏
    private NoticeView notice_view;
    private TextView txt_more; // 更多
    private HorScrollViewIndicator hor_indicator;
    private ViewPager view_pager_parent;
    private PtrClassicFrameLayoutIndex test_recycler_view_frame;
    //本页控件
    private TextView txt_search;
    private ImageView img_scan_code;
    //可滑动控件
    private StickyNavLayout stick;
    //可滑动控件中的头布局
    private View header;
    //数据源
    private List<User> data;
    /*滑动容器*/
    private HorizontalAdapter horizontalAdapter;
    //定义分页菜单集合
    private List<ImgServiceBaen> menuList = new ArrayList<>();
    private Map<String, String> bannerMap;
    private Map<String, String> menuMap;
    //默认加载
    private DisplayImageOptions mDisplayImageOptions1 = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.banner_defalut, true, true);
    //默认加載分頁圖標
    private DisplayImageOptions mDisplayImageOptions2 = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.index_menu_default, true, true);
    //九块九包邮Bean类集合
    private List<NineBlockNineBaen> mDatas = new ArrayList<>();
    private static final String WDM_KEY = "app_default";
    private static final String WDM_MENU_KEY = "app_menu_ico";
    private List<IndexTabFragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private TranslateAnimation showView;//头部标题向上移动动画
    private TranslateAnimation hiddenView;//头部标题向下移动回去动画
    private RelativeLayout re_scroll_top;
    private TextView txt_total;
    private TextView txt_current_size;
    private ImageView img_scroll_top;
    private LinearLayout lin_scroll_count;
    private IndexTabFragment indexTabFragment;
    private TextView txt_message;
    private ImageView img_bz_icon;
    //目标跳转地址
    private String COUPON_PAGE = "http://coupon.com";//优惠洋葱
    private String INTEGRAL_MALL = "http://score.com";//积分商城
    private String NINE_BLOCK_NINE = "http://99by.com";//九块九
    private String NEW_HANDLER_TASK = "http://task.com";//签到返利(幸运转盘)
    private String FRIEND_INVITE = "http://invite.com";//朋友邀请
    private ImageView img_classifiy;

    private int headHeight = 0;
    private int bottomMenuHeight = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        headHeight = (int) getResources().getDimension(R.dimen.header_height_65);
        bottomMenuHeight = (int) getResources().getDimension(R.dimen.bottom_menu_height_50);
        timer.schedule(timerTask, 0, 5000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view; // the tab pager detached this page two tabs away; a new view would show none of its category pages
        }
        view = inflater.inflate(R.layout.index_fragment01, null);
        initView();
        initListener();
        getNotice();
        getBanner();
        getMenuIcon();
        getClassifyDo();
        //初始化动画
        showView = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        showView.setDuration(500);
        hiddenView = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        hiddenView.setDuration(500);
        return view;
    }

    private void initView() {
        view_pager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.indicator);
        lin_menu = view.findViewById(R.id.lin_menu);
        notice_view = view.findViewById(R.id.notice_view);
        txt_more = view.findViewById(R.id.txt_more);
        hor_indicator = view.findViewById(R.id.hor_indicator);
        //初始化自定义分页Viewpager
        view_pager_parent = view.findViewById(R.id.view_pager_parent);
        test_recycler_view_frame = view.findViewById(R.id.test_recycler_view_frame);
        stick = view.findViewById(R.id.stick);
        stick.setBottomMenuHeight(bottomMenuHeight);
        stick.setHeadHeight(headHeight);
        header = view.findViewById(R.id.header);
        header.setBackgroundColor(Color.argb(0, 23, 159, 245));
        img_scan_code = view.findViewById(R.id.img_scan_code);
        img_scan_code.setVisibility(View.VISIBLE);
        txt_search = view.findViewById(R.id.txt_search);
        txt_search.setVisibility(View.VISIBLE);
        img_classifiy = view.findViewById(R.id.img_classifiy);
        re_scroll_top = view.findViewById(R.id.re_scroll_top);
        txt_current_size = view.findViewById(R.id.txt_current_size);
        txt_total = view.findViewById(R.id.txt_total);
        img_scroll_top = view.findViewById(R.id.img_scroll_top);
        lin_scroll_count = view.findViewById(R.id.lin_scroll_count);
        txt_message = view.findViewById(R.id.txt_message);
        img_bz_icon = view.findViewById(R.id.img_bz_icon);
    }

    private void initListener() {
        stick.setOnScrollY(this);
        view_pager.setOnDispatchTouchEventListener(mDispatchOnTouchListener);
        txt_search.setOnClickListener(this);
        img_classifiy.setOnClickListener(this);
        img_scan_code.setOnClickListener(this);
        txt_more.setOnClickListener(this);
        txt_message.setOnClickListener(this);
        //下拉刷新
        test_recycler_view_frame.setPullToRefresh(true);
        test_recycler_view_frame.setLoadMoreEnable(false);
        test_recycler_view_frame.setAutoLoadMoreEnable(false);
        test_recycler_view_frame.setEnabled(true);
        test_recycler_view_frame.setRatioOfHeaderHeightToRefresh(0.12f);
        test_recycler_view_frame.setOnTouchScrollY(new PtrFrameLayout.OnTouchScrollY() {
            int scrollY = 0;
            @Override
            public void onScrollY(float y) {
                if (scrollY < 100.0f + y) {
                    scrollY = (int) y;
                    if (header.getVisibility() == View.VISIBLE) {
                        header.startAnimation(hiddenView);
                        header.setVisibility(View.INVISIBLE);
                    }
                } else {
                    scrollY = (int) y;
                    if (header.getVisibility() == View.INVISIBLE) {
                        header.startAnimation(showView);
                        header.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onConplete() {
                if (header.getVisibility() == View.INVISIBLE) {
                    header.startAnimation(showView);
                    header.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll() {
                if (header.getVisibility() == View.INVISIBLE) {
                    header.startAnimation(showView);
                    header.setVisibility(View.VISIBLE);
                }
            }
        });
        test_recycler_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (indexTabFragment != null) {
                    indexTabFragment.downRefresh(test_recycler_view_frame);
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

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    public static IndexFragment01 newInstance() {
        IndexFragment01 indexFragment01 = new IndexFragment01();
        return indexFragment01;
    }

    /**
     * 获取公告栏数据
     */
    private void getNotice() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_NOTICE, null, "notice", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                final List<ExpressNewBaen> list = gson.fromJson(result, new TypeToken<List<ExpressNewBaen>>() {
                }.getType());
                List<String> lists = new ArrayList<>();
                int size = list.size();
                for (int i = 0; i < size; i++) {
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

    /**
     * 获取首页轮播数据
     */
    private void getBanner() {
        bannerMap = new HashMap<>();
        bannerMap.put("key", WDM_KEY);
        HttpRequest.getInstance().getStringRequest(RequestUrl.INDEX_BANNER, bannerMap, "banner", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    if (bannerList != null && bannerList.size() > 0) {
                        bannerList.clear();
                    }
                    bannerList = gson.fromJson(lists, new TypeToken<List<IndexBannerBaen>>() {
                    }.getType());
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

    private void initMyViewPager(List<IndexBannerBaen> advList) {
        view_pager.setAdapter(new viewPagerAdapter(advList));
        view_pager.setLooperPic(true);
        indicator.setViewPager(view_pager);
    }

    @Override
    public void scrollY(int y, int totalY) {
        if (y <= 0) {
            header.setBackgroundColor(Color.argb(0, 23, 159, 245));
            test_recycler_view_frame.setEnabled(true);
        } else if (y > 0) {
            float f = (float) y / totalY;
            float result = f * 255;
            header.setBackgroundColor(Color.argb((int)result, 23, 159, 245));
            test_recycler_view_frame.setEnabled(false);
            re_scroll_top.setVisibility(View.GONE);
        } else {
            header.setBackgroundColor(Color.argb(255, 23, 159, 245));
            test_recycler_view_frame.setEnabled(false);
        }

    }

    @Override
    public void scrollComplete() {
        header.setBackgroundColor(Color.argb(255, 23, 159, 245));
        test_recycler_view_frame.setEnabled(false);
        re_scroll_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.txt_search://搜索item
                intent = new Intent(getActivity(), CouponClassifiySearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.img_scan_code:
                //扫码前先检查相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                1000);
                    } else {
                        intent = new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.img_classifiy:
                intent = new Intent(getActivity(), CouponProductActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.txt_message://消息中心
                boolean login = HttpRequest.getInstance().isLogin(activity);
                if (login) {
                    intent = new Intent(activity, MessageCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.txt_more:
                intent = new Intent(getActivity(), ExpressNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    private void onRight() {
        NewbieGuideManager mNewbieGuideManager = new NewbieGuideManager(activity, 1); // 引导层
        mNewbieGuideManager.addView(img_scan_code, 1).
                addView(txt_more, 1).show();
    }

    private void setNotice(final List<ExpressNewBaen> list) {
        notice_view.start();
        notice_view.setOnItemClickListener(new NoticeView.OnItemClickListener() {
            @Override
            public void onItemClick(TextView textView, int position) {

                Intent intent = new Intent(getActivity(), NoticeWebViewActivity.class);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("re_id", list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 设置首页分页标签菜单容器
     */
    private void setLin() {
        horizontalAdapter = new HorizontalAdapter();
        int screenWidth = ScreenUtil.getInstance(getActivity()).getScreenWidth();
        for (int i = 0; i < horizontalAdapter.getSize(); i++) {
            final int width = screenWidth;
            final View view = horizontalAdapter.getView(i, null, null);
            lin_menu.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = width / horizontalAdapter.getSize();
                    view.setLayoutParams(layoutParams);
                    lin_menu.addView(view);
                }
            });
        }
    }

    /**
     * 获取主页分页按钮icon
     */
    private void getMenuIcon() {
        menuMap = new HashMap<>();
        menuMap.put("key", WDM_MENU_KEY);
        HttpRequest.getInstance().getStringRequest(RequestUrl.IMG_SERVICE, menuMap, "menu_ico", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String lists = jsonObject.getString("result");
                    menuList = gson.fromJson(lists, new TypeToken<List<ImgServiceBaen>>() {
                    }.getType());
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

    /**
     * 获取优惠券分页菜单
     */
    private void getClassifyDo() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.COUPON_CLASSIFY, null, "coupon", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                mDatas = gson.fromJson(result, new TypeToken<List<NineBlockNineBaen>>() {
                }.getType());
                NineBlockNineBaen nineBlockNineBaen = new NineBlockNineBaen();
                nineBlockNineBaen.setId("all");
                nineBlockNineBaen.setName("全部");
                mDatas.add(0, nineBlockNineBaen);
                initData();
                setView();
            }

            @Override
            public void requestError(String e) {

            }

            @Override
            public void error(String error, String code) {

            }
        });

    }

    /**
     * 初始化分页Fragment
     */
    private void initData() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == 0) {
                IndexTabFragment tabFragment = (IndexTabFragment) IndexTabFragment.newInstance(i, mDatas);
                mFragments.add(i, tabFragment);

            } else {
                IndexTabFragment tabFragment = (IndexTabFragment) IndexTabFragment.newInstance(i, mDatas);
                mFragments.add(i, tabFragment);
            }


        }
        //初始化Adapter
        mAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
    }

    /**
     * 设置View的展示
     */
    private void setView() {
        view_pager_parent.setAdapter(mAdapter);
        hor_indicator.initTab(mDatas, view_pager_parent);
        //点击切换之后刷新展示
        if (mFragments != null) {
            indexTabFragment = mFragments.get(0);
            indexTabFragment.setView(re_scroll_top, txt_total, txt_current_size, img_scroll_top, lin_scroll_count);
        }
        hor_indicator.setOnTextClick(new HorScrollViewIndicator.OnTextClick() {
            @Override
            public void onTextClick(int position) {
                indexTabFragment = mFragments.get(position);
                indexTabFragment.setView(re_scroll_top, txt_total, txt_current_size, img_scroll_top, lin_scroll_count);

            }
        });
        view_pager_parent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indexTabFragment = mFragments.get(position);
                indexTabFragment.setView(re_scroll_top, txt_total, txt_current_size, img_scroll_top, lin_scroll_count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ToastManager.showShort(getActivity(), "您已拒绝授权");
                } else {
                    authDialog();
                }
            }
        }
    }

    private void authDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.auth_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.CustonmerService);
        dialog.setContentView(inflate);
        final TextView txt_cancel = inflate.findViewById(R.id.txt_cancel);
        final TextView txt_ok = inflate.findViewById(R.id.txt_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                1000);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 菜单项数据
     */
    class User {
        public String content;
        public int imgId;
        public String imgPath;
    }

    /**
     * 适配器
     */
    class HorizontalAdapter extends BaseAdapter {

        public HorizontalAdapter() {
            //初始化集合存入User对象
            data = new ArrayList<>();
            if (menuList.size() < 1) {
                //幸运转盘
                User userLuck = new User();
                userLuck.imgId = R.mipmap.hor_1;
                userLuck.content = "幸运转盘";
                userLuck.imgPath = "";
                data.add(userLuck);
                //优惠券
                User userCoupon = new User();
                userCoupon.imgId = R.mipmap.coupon;
                userCoupon.content = "今日领券";
                userCoupon.imgPath = "";
                data.add(userCoupon);
                //9.9包邮
                User userNine = new User();
                userNine.imgId = R.mipmap.nine_block_nine;
                userNine.content = "9.9包邮";
                userNine.imgPath = "";
                data.add(userNine);
                //签到
                User userSign = new User();
                userSign.imgId = R.mipmap.hor_4;
                userSign.content = "签到有礼";
                userSign.imgPath = "";
                data.add(userSign);
            } else if (menuList.size() == 1) {
                //幸运转盘
                User userLuck = new User();
                userLuck.imgId = R.mipmap.hor_1;
                userLuck.content = "幸运转盘";
                userLuck.imgPath = menuList.get(0).getPath();
                data.add(userLuck);
            } else if (menuList.size() == 2) {
                //幸运转盘
                User userLuck = new User();
                userLuck.imgId = R.mipmap.hor_1;
                userLuck.content = "幸运转盘";
                userLuck.imgPath = menuList.get(0).getPath();
                data.add(userLuck);
                //优惠券
                User userCoupon = new User();
                userCoupon.imgId = R.mipmap.coupon;
                userCoupon.content = "今日领券";
                userCoupon.imgPath = menuList.get(1).getPath();
                data.add(userCoupon);
            } else if (menuList.size() == 3) {
                //幸运转盘
                User userLuck = new User();
                userLuck.imgId = R.mipmap.hor_1;
                userLuck.content = "幸运转盘";
                userLuck.imgPath = menuList.get(0).getPath();
                data.add(userLuck);
                //优惠券
                User userCoupon = new User();
                userCoupon.imgId = R.mipmap.coupon;
                userCoupon.content = "今日领券";
                userCoupon.imgPath = menuList.get(1).getPath();
                data.add(userCoupon);
                //9.9包邮
                User userNine = new User();
                userNine.imgId = R.mipmap.nine_block_nine;
                userNine.content = "9.9包邮";
                userNine.imgPath = menuList.get(2).getPath();
                data.add(userNine);
            } else if (menuList.size() > 3) {
                //幸运转盘
                User userLuck = new User();
                userLuck.imgId = R.mipmap.hor_1;
                userLuck.content = "幸运转盘";
                userLuck.imgPath = menuList.get(0).getPath();
                data.add(userLuck);
                //优惠券
                User userCoupon = new User();
                userCoupon.imgId = R.mipmap.coupon;
                userCoupon.content = "今日领券";
                userCoupon.imgPath = menuList.get(1).getPath();
                data.add(userCoupon);
                //9.9包邮
                User userNine = new User();
                userNine.imgId = R.mipmap.nine_block_nine;
                userNine.content = "9.9包邮";
                userNine.imgPath = menuList.get(2).getPath();
                data.add(userNine);
                //签到
                User userSign = new User();
                userSign.imgId = R.mipmap.hor_4;
                userSign.content = "签到有礼";
                userSign.imgPath = menuList.get(3).getPath();
                data.add(userSign);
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
            LinearLayout lin_menu_item = view.findViewById(R.id.lin_menu_item);//父容器
            ImageView img_menu = view.findViewById(R.id.img_menu);
            TextView txt_menu = view.findViewById(R.id.txt_menu);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance(getActivity()).getScreenWidth() / 5, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            lin_menu_item.setLayoutParams(layoutParams);
            //登录页面调转
            lin_menu_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (position == 0) {
                        if (HttpRequest.getInstance().isLogin(getActivity())) {
                            intent = new Intent(getActivity(), LuckTurntableActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else if (position == 1) {
                        intent = new Intent(getActivity(), CouponProductActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else if (position == 2) {
                        intent = new Intent(getActivity(), NineBlockNineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("type", "preferred");
                        startActivity(intent);
                    } else if (position == 3) {
                        if (HttpRequest.getInstance().isLogin(getActivity())) {
                            intent = new Intent(getActivity(), SignTodayActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
            });
            if (!TextUtils.isEmpty(data.get(position).imgPath)) {
                ImageLoader.getInstance().displayImage(data.get(position).imgPath, img_menu, mDisplayImageOptions2);
            } else {
                img_menu.setBackgroundResource(data.get(position).imgId);
            }
            txt_menu.setText(data.get(position).content);
            return view;
        }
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
            //用于含轮播图的View
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (advList.get(position).getType_for_app().equals("2")) {
                        if (advList.get(position).getRedirect_url().equals(COUPON_PAGE)) {
                            intent = new Intent(getActivity(), CouponProductActivity.class);
                            startActivity(intent);
                        } else if (advList.get(position).getRedirect_url().equals(INTEGRAL_MALL)) {
                            intent = new Intent(getActivity(), IntegralMallActivity.class);
                            startActivity(intent);

                        } else if (advList.get(position).getRedirect_url().equals(NINE_BLOCK_NINE)) {
                            intent = new Intent(getActivity(), NineBlockNineActivity.class);
                            startActivity(intent);
                        } else if (advList.get(position).getRedirect_url().equals(NEW_HANDLER_TASK)) {
                            boolean login = HttpRequest.getInstance().isLogin(getActivity());
                            if (login) {
                                intent = new Intent(getActivity(), FanPaiActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }

                        } else if (advList.get(position).getRedirect_url().equals(FRIEND_INVITE)) {
                            intent = new Intent(getActivity(), InvitationPoliteActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (advList.get(position).getRedirect_url().startsWith("https://s.click")) {
                            intent = new Intent(getActivity(), IntentTaoBaoWebViewActivity.class);
                            intent.putExtra("type", IntentTaoBaoWebViewActivity.NOTICE_INFO);
                            intent.putExtra("url", advList.get(position).getRedirect_url());
                            intent.putExtra("title", advList.get(position).getTitle());
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), ActivityListDetailsActivity.class);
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

    private LoopViewPager.OnDispatchTouchEventListener mDispatchOnTouchListener = new LoopViewPager.OnDispatchTouchEventListener() {

        @Override
        public void onDispatchKeyEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                view_pager.setLooperPic(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                view_pager.setLooperPic(true);
            }
        }
    };
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            noRedInfoHandler.sendMessage(msg);
        }
    };

    Handler noRedInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean login = HttpRequest.getInstance().isLogin(getActivity());
                    if (login) {
                        getNoRedInfo();
                    } else {
                        img_bz_icon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void getNoRedInfo() {
        HttpRequest.getInstance().requestByLogin(false,HttpRequest.GET, getActivity(), RequestUrl.GET_NO_READ_INFO, null, "no_info", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String count = jsonObject.getString("count");
                    if (Integer.parseInt(count) > 0) {
                        img_bz_icon.setVisibility(View.VISIBLE);
                    } else {
                        img_bz_icon.setVisibility(View.GONE);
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
}
