/*
 * Hosts the app's main screen: a TabPager of five fragments, switched by a bottom bar with four
 * side tabs and a center tab whose icons are either built-in mipmaps or bitmaps downloaded from
 * the server. onCreate builds the views and pages, fetches the tab icons in the background, asks
 * for storage and phone-state permissions before starting the push service, forwards a
 * push-notification bundle to a web view, registers a receiver for forced-logout broadcasts, and
 * checks for updates. Each pager-switching method moves the pager and then recolors all five icons
 * and labels, using the downloaded bitmaps in tablist only when it holds five entries. The update,
 * forced-update and maintenance dialogs share the dialog field, and the storage-permission
 * callback resumes a pending download through checkVersionBaen.
 */
package com.prilemex.pp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.TabPager;
import com.prilemex.pp.fragment.IndexFragment01;
import com.prilemex.pp.fragment.IndianaFragment;
import com.prilemex.pp.fragment.PersonalCenterFragment;
import com.prilemex.pp.fragment.TaoBaoShoppingCartFragment;
import com.prilemex.pp.fragment.TransferChainFragment;
import com.prilemex.pp.getui.GeTuiIntentService;
import com.prilemex.pp.getui.GeTuiPushService;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.http.VersionUpdateTask;
import com.prilemex.pp.model.CheckVersionBaen;
import com.prilemex.pp.model.ImgServiceBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab pages are addressed by pager index, which follows the order the fragments are added in
 * onCreate: 0 index, 1 transfer chain, 2 indiana, 3 shopping cart, 4 personal center. The bottom
 * bar does not follow that order: tab_center opens page 1 and tab2 opens page 2.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so other code can reach the most recently created instance; a second
     * instance overwrites the first.
     */
    public static MainActivity mainActivity;
    private LinearLayout tab1, tab2, tab3, tab4;
    private LinearLayout tab_center;
    private ImageView img_tab1, img_tab2, img_tab3, img_tab4, img_center;
    private TextView txt_tab1, txt_tab2, txt_tab3, txt_tab4, txt_tab_center;
    /**
     * Static, so it is shared by every instance; initView reassigns it to the pager in the current
     * layout, which must happen before setAdapter or setCurrentItem is called.
     */
    private static TabPager tabPager;
    /**
     * Static name-to-activity registry filled through setActivities; putting an existing name
     * replaces the earlier entry.
     */
    private static Map<String, Activity> activities = new HashMap<String, Activity>();
    private IndexFragment01 indexFragment01;
    private TransferChainFragment transferChainFragment;
    private PersonalCenterFragment personalCenterFragment;
    private TaoBaoShoppingCartFragment taoBaoShoppingCartFragment;
    private IndianaFragment indianaFragment;
    /**
     * Request parameters for getTabImg, which adds the "key" entry; versionCheck builds its own
     * local map, so the two requests never share parameters.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Downloaded icon pairs by bar position: 0 tab1, 1 tab2, 2 tab_center, 3 tab3, 4 tab4. The
     * background thread in getTabImg fills it and the handler reads it; the switching methods
     * treat fewer than five entries as "use built-in mipmaps".
     */
    private List<TabIconBaen> tablist = new ArrayList<>();
    /**
     * Server-parsed icon entries from getTabImg; its size decides how many tablist entries are
     * built.
     */
    private List<ImgServiceBaen> list = new ArrayList<>();
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;
    private String KEY_INDEX = "index";
    private Gson gson = new Gson();
    private VersionUpdateTask versionUpdateTask;
    /**
     * Kept after versionCheck so onRequestPermissionsResult can start the download once storage
     * permission arrives.
     */
    private CheckVersionBaen checkVersionBaen;
    /**
     * Holds whichever of the update, forced-update or maintenance dialogs was shown last; the
     * other dialogs use local variables.
     */
    private Dialog dialog;
    private Random random = new Random();
    private LinearLayout lin1;
    private FragmentManager fm;
    /**
     * Records the current page as set by intentTransferChain, setDefaultPage and showFragment, and
     * is written into the saved state under KEY_INDEX.
     */
    private int index01;
    private int screenWidth;
    /**
     * Backing list for the pager adapter; its order sets the page indices used by every
     * setCurrentItem call in this class.
     */
    final List<Fragment> frags = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the StatusBar helper runs before any
        // view of this activity exists.
        StatusBar.getIntanst(MainActivity.this).statusBarHeight(MainActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        MyApplication.getInstance().setMainActivity(this);
        // The "off_title" and "off_content" pair is read with the fallback "default", so that
        // literal means "no pending forced-offline message"; both must differ from it for the
        // dialog to appear.
        String content = SharedPreferencesUtil.getIntanst().get(this, "off_content", "default").toString();
        String title = SharedPreferencesUtil.getIntanst().get(this, "off_title", "default").toString();
        /**如果标题和内容都已保存（说明即将被迫下线，提示用户重新登录）**/
        if (!content.equals("default") && !title.equals("default")) {
            // Both keys are removed before the dialog is shown, so the message appears only once
            // even if the activity is recreated; the chained calls work because
            // removePwdAndAccount returns the util itself.
            SharedPreferencesUtil.getIntanst().removePwdAndAccount(this, "off_content").removePwdAndAccount(this, "off_title");
            // Credentials are wiped before the dialog, so the login screen its button opens starts
            // with no stored account or tokens.
            clearCache();
            showDialog(this, content, title);
        }
        //在用户未登录（没有用户凭据）的情况，将是否是站长这一判断置否（防止用户退出登录了，而用户是站长这一字段仍为true）
        if (!HttpRequest.getInstance().isLogin(this)) {
            SharedPreferencesUtil.getIntanst().set(this, "is_stationmaster", "false");
        }
        // initView must run first: initListener and the adapter setup dereference the tab views
        // and tabPager that it assigns.
        initView();
        initListener();
        // The same instances are stored both in the fields and in frags, so calls such as
        // setDetails_url on transferChainFragment reach the page the pager actually shows.
        indexFragment01 = new IndexFragment01();
        frags.add(indexFragment01);
        transferChainFragment = new TransferChainFragment();
        frags.add(transferChainFragment);
        indianaFragment = new IndianaFragment();
        frags.add(indianaFragment);
        taoBaoShoppingCartFragment = new TaoBaoShoppingCartFragment();
        frags.add(taoBaoShoppingCartFragment);
        personalCenterFragment = new PersonalCenterFragment();
        frags.add(personalCenterFragment);
        // The adapter returns the prebuilt fragments instead of creating new ones, and getCount
        // follows frags, so there are five pages.
        tabPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return frags.get(position);
            }

            @Override
            public int getCount() {
                return frags.size();
            }
        });
        // Only starts a network request; the icons arrive later through the handler, and until
        // then the switching methods fall back to built-in mipmaps.
        getTabImg();
        fm = getFragmentManager();
        index01 = 0;
        //动态申请权限
        PackageManager pkgManager = getPackageManager();
        // Both permissions are checked here; when either is missing the push service is
        // initialized only after the permission callback for REQUEST_PERMISSION.
        boolean sdCardWritePermission =
        pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!sdCardWritePermission) || (!phoneSatePermission)) {
            // The result comes back to onRequestPermissionsResult with REQUEST_PERMISSION, and
            // that branch initializes PushManager in both outcomes, so the push service starts
            // after the dialog either way.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
        }
        // The intent service is registered on every start, whether or not initialization was
        // deferred to the permission callback.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
        /** 个推通知 **/
        Bundle bundle = getIntent().getBundleExtra("gt_notice");
        if (bundle != null) {
            String url = bundle.getString("url");
            String title2 = bundle.getString("title");
            String type = bundle.getString("type");
            Intent intent = new Intent(this, IntentTaoBaoWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title2);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        /** 同设备多用户登录提示框广播 **/
        IntentFilter filter = new IntentFilter(MainActivity.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Runs last, so any update or maintenance dialog opens over the fully built main screen.
        versionCheck();
    }
     /**
      * Handles the same-device multi-login broadcast: when "key" is "main" it finishes every
      * activity on BaseActivity's stack, clears the stationmaster flag, notifies index listeners,
      * wipes credentials, then shows the re-login dialog built with the context the broadcast
      * arrived on. The receiver is unregistered in onDestroy.
      */
     BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MainActivity.class.getName())) {
                String key = intent.getStringExtra("key");
                if (key.equals("main")) {
                    String title = intent.getStringExtra("title");
                    String content = intent.getStringExtra("content");
                    // The stack size is read once before the loop, so the loop runs over the
                    // entries present when the broadcast arrived.
                    int count = BaseActivity.getStack().size();
                    for (int i = 0; i < count; i++) {
                        BaseActivity.getStack().get(i).finish();
                    }
                    SharedPreferencesUtil.getIntanst().set(MainActivity.this, "is_stationmaster", "false");
                    // Sends NOTICE_INDEX through ListenerManager so registered listeners can react
                    // to the logout.
                    ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_INDEX);
                    clearCache();
                    showDialog(context, content, title);
                }
            }
        }
    };
    /**
     * Passes details_url to the transfer chain fragment, then shows pager page 1. That page is
     * driven by the center tab, so its icon comes from tablist index 2, not index 1, when
     * downloaded icons are used.
     */
    public void intentTransferChain(String details_url) {
        if (transferChainFragment != null) {
            transferChainFragment.setDetails_url(details_url);
        }
        // Keeps index01 in step with the pager page for the saved state.
        index01 = 1;
        tabPager.setCurrentItem(1);
        // The else branch reads tablist entries 0 to 4 by tab order, not page order, so it needs all
        // five icons.
        if (tablist.size() < 5) {
            img_tab1.setBackgroundResource(R.mipmap.index_tab);
            img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
            img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
            img_tab4.setBackgroundResource(R.mipmap.personal_tab);
            img_center.setBackgroundResource(R.mipmap.brand_group_select_tab);
        } else {
            img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
            img_tab2.setImageBitmap(tablist.get(1).getSelect_tab());
            img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
            img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
            img_center.setImageBitmap(tablist.get(2).getDefault_tab());
        }
        // Labels always use the built-in colors: the selected label gets common_title and the rest
        // bottom_tab_default.
        txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab_center.setTextColor(getResources().getColor(R.color.common_title));
    }

    //清空登录用户信息
    private void clearCache() {
        SharedPreferencesUtil.getIntanst()
                .removePwdAndAccount(this, SharedPreferencesUtil.PWD_KEY)
                .removePwdAndAccount(this, SharedPreferencesUtil.ACCOUNT_KEY)
                .removePwdAndAccount(this, "refresh_token")
                .removePwdAndAccount(this, "access_token")
                .removePwdAndAccount(this, "id")
                .removePwdAndAccount(this, "expires_in")
                .removePwdAndAccount(this, "time_stamp");
    }

    //检测更新
    private void versionCheck() {
        // A local map shadows the field so the "key" parameter used by getTabImg is not sent with
        // this request; "type" is always "0" and "version" is the installed version name.
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("version", Utilities.getVersionName(this));
        HttpRequest.getInstance().getStringRequest(RequestUrl.CHECK_VERSION, map, "version_check", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                // The response picks one of three results by exact string match: site_open "0"
                // shows the maintenance dialog; otherwise is_need_update "true" with is_must
                // "true" shows the forced-update dialog, is_need_update "true" alone shows the
                // optional one, and anything else, "false" or "True" for example, shows nothing.
                checkVersionBaen = gson.fromJson(result, CheckVersionBaen.class);
                if (checkVersionBaen != null) {
                    if (!checkVersionBaen.getSite_open().equals("0")) {
                        if (checkVersionBaen.getIs_need_update().equals("true")) {
                            if (checkVersionBaen.getIs_must().equals("true")) {
                                showQZDialog(checkVersionBaen.getDown_url());
                            } else {
                                showDialog(checkVersionBaen.getDown_url());
                            }
                        }
                    } else {
                        serviceHWDialog();
                    }
                }
            }

            // Both failure callbacks are empty, so a failed check leaves the screen as it is and
            // is not retried.
            @Override
            public void requestError(String e) {
            }

            @Override
            public void error(String error, String code) {
            }
        });
    }

    //首页（换购联盟跳到购物车的处理）
    public void setShopping() {
        tabPager.setCurrentItem(3);
        if (tablist.size() < 5) {
            img_tab3.setBackgroundResource(R.mipmap.shopping_tab_select);
            img_tab1.setBackgroundResource(R.mipmap.index_tab);
            img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
            img_tab4.setBackgroundResource(R.mipmap.personal_tab);
            img_center.setBackgroundResource(R.mipmap.brand_group_tab);
        } else {
            img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
            img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
            img_tab3.setImageBitmap(tablist.get(3).getSelect_tab());
            img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
            img_center.setImageBitmap(tablist.get(2).getDefault_tab());
        }
        txt_tab3.setTextColor(getResources().getColor(R.color.common_title));
        txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
    }

    /**
     * Static, so callers can register an activity without holding a MainActivity reference.
     */
    public static void setActivities(String name, Activity activity) {
        activities.put(name, activity);
    }

    /**
     * Returns the live static map, not a copy; changes made by callers are visible to every later
     * lookup.
     */
    public Map<String, Activity> getActivities() {
        return activities;
    }

    /**
     * Binds every bar view and the pager. Fields left null here because an id is missing from
     * activity_main would fail at the first click or switch.
     */
    private void initView() {
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab4 = (LinearLayout) findViewById(R.id.tab4);
        tab_center = (LinearLayout) findViewById(R.id.tab_center);
        img_tab1 = (ImageView) findViewById(R.id.img_tab1);
        img_tab2 = (ImageView) findViewById(R.id.img_tab2);
        img_tab3 = (ImageView) findViewById(R.id.img_tab3);
        img_tab4 = (ImageView) findViewById(R.id.img_tab4);
        img_center = (ImageView) findViewById(R.id.img_center);
        txt_tab_center = (TextView) findViewById(R.id.txt_tab_center);
        txt_tab1 = (TextView) findViewById(R.id.txt_tab1);
        txt_tab2 = (TextView) findViewById(R.id.txt_tab2);
        txt_tab3 = (TextView) findViewById(R.id.txt_tab3);
        txt_tab4 = (TextView) findViewById(R.id.txt_tab4);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        tabPager = (TabPager) findViewById(R.id.tab_pager);
    }

    //首页（个人中心跳到个人中心的处理）
    public void setPerSonal() {
        tabPager.setCurrentItem(4);
        if (tablist.size() < 5) {
            img_tab4.setBackgroundResource(R.mipmap.personal_tab_select);
            img_tab1.setBackgroundResource(R.mipmap.index_tab);
            img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
            img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
            img_center.setBackgroundResource(R.mipmap.brand_group_tab);
        } else {
            img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
            img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
            img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
            img_tab4.setImageBitmap(tablist.get(4).getSelect_tab());
            img_center.setImageBitmap(tablist.get(2).getDefault_tab());
        }
        txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab4.setTextColor(getResources().getColor(R.color.common_title));
        txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
    }

    //首页（换购联盟切换到首页）
    public void setDefaultPage() {
        index01 = 0;
        tabPager.setCurrentItem(0);
        if (tablist.size() < 5) {
            img_tab1.setBackgroundResource(R.mipmap.index_tab_select);
            img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
            img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
            img_tab4.setBackgroundResource(R.mipmap.personal_tab);
            img_center.setBackgroundResource(R.mipmap.brand_group_tab);
        } else {
            img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
            img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
            img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
            img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
            img_center.setImageBitmap(tablist.get(2).getDefault_tab());
        }
        txt_tab1.setTextColor(getResources().getColor(R.color.common_title));
        txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
        txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
    }

    /**
     * Only the five bar containers are registered here; the img_setting case in onClick runs only
     * if that view gets this listener somewhere else.
     */
    private void initListener() {
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab_center.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                tabPager.setCurrentItem(0);
                if (tablist.size() < 5) {
                    img_tab1.setBackgroundResource(R.mipmap.index_tab_select);
                    img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
                    img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
                    img_tab4.setBackgroundResource(R.mipmap.personal_tab);
                    img_center.setBackgroundResource(R.mipmap.brand_group_tab);
                } else {
                    img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                    img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                    img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                    img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
                    img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                }
                txt_tab1.setTextColor(getResources().getColor(R.color.common_title));
                txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                break;
            // The center tab opens pager page 1, the transfer chain fragment, so page order and
            // bar order differ here.
            case R.id.tab_center:
                tabPager.setCurrentItem(1);
                if (tablist.size() < 5) {
                    img_center.setBackgroundResource(R.mipmap.brand_group_select_tab);
                    img_tab4.setBackgroundResource(R.mipmap.personal_tab);
                    img_tab1.setBackgroundResource(R.mipmap.index_tab);
                    img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
                    img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
                } else {
                    img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
                    img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                    img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                    img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
                    img_center.setImageBitmap(tablist.get(2).getSelect_tab());
                }
                txt_tab_center.setTextColor(getResources().getColor(R.color.common_title));
                txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                break;
            // tab2 opens pager page 2, the indiana fragment, which sits after the center tab's
            // page.
            case R.id.tab2:
                tabPager.setCurrentItem(2);
                if (tablist.size() < 5) {
                    img_tab2.setBackgroundResource(R.mipmap.sun_order_tab_select);
                    img_tab1.setBackgroundResource(R.mipmap.index_tab);
                    img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
                    img_tab4.setBackgroundResource(R.mipmap.personal_tab);
                    img_center.setBackgroundResource(R.mipmap.brand_group_tab);
                } else {
                    img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
                    img_tab2.setImageBitmap(tablist.get(1).getSelect_tab());
                    img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                    img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
                    img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                }
                txt_tab2.setTextColor(getResources().getColor(R.color.common_title));
                txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                break;
            case R.id.tab3:
                tabPager.setCurrentItem(3);
                if (tablist.size() < 5) {
                    img_tab3.setBackgroundResource(R.mipmap.shopping_tab_select);
                    img_tab1.setBackgroundResource(R.mipmap.index_tab);
                    img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
                    img_tab4.setBackgroundResource(R.mipmap.personal_tab);
                    img_center.setBackgroundResource(R.mipmap.brand_group_tab);
                } else {
                    img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
                    img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                    img_tab3.setImageBitmap(tablist.get(3).getSelect_tab());
                    img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
                    img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                }
                txt_tab3.setTextColor(getResources().getColor(R.color.common_title));
                txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab4.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                break;
            case R.id.tab4:
                tabPager.setCurrentItem(4);
                if (tablist.size() < 5) {
                    img_tab4.setBackgroundResource(R.mipmap.personal_tab_select);
                    img_tab1.setBackgroundResource(R.mipmap.index_tab);
                    img_tab2.setBackgroundResource(R.mipmap.sun_order_tab);
                    img_tab3.setBackgroundResource(R.mipmap.shopping_tab);
                    img_center.setBackgroundResource(R.mipmap.brand_group_tab);
                } else {
                    img_tab1.setImageBitmap(tablist.get(0).getDefault_tab());
                    img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                    img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                    img_tab4.setImageBitmap(tablist.get(4).getSelect_tab());
                    img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                }
                txt_tab1.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab2.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab3.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                txt_tab4.setTextColor(getResources().getColor(R.color.common_title));
                txt_tab_center.setTextColor(getResources().getColor(R.color.bottom_tab_default));
                break;
            // Opens settings without changing the pager or the bar.
            case R.id.img_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    //转换fragment
    private void showFragment(int index) {
        // fm is set in onCreate, but is looked up again here if the method runs before that.
        if (fm == null) fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding every existing fragment first leaves only the one shown or added below visible.
        hideFragments(ft);
        switch (index) {
            case 1:
                index01 = 0;
                // An already added fragment is only shown again; otherwise a fresh instance
                // replaces the field and is added with its tag, so the pager's instance in frags
                // is no longer the one this field points to.
                if (indexFragment01 != null && indexFragment01.isAdded()) {
                    ft.show(indexFragment01);
                } else {
                    indexFragment01 = IndexFragment01.newInstance();
                    if (!indexFragment01.isAdded()) {
                        ft.add(R.id.re_tab, indexFragment01, "index");
                    }
                }
                break;
            case 2:
                index01 = 1;
                if (indianaFragment != null && indianaFragment.isAdded()) {
                    ft.show(indianaFragment);
                } else {
                    indianaFragment = new IndianaFragment();
                    if (!indianaFragment.isAdded()) {
                        ft.add(R.id.re_tab, indianaFragment, "indiana");
                    }
                }
                break;
            case 3:
                index01 = 2;
                if (taoBaoShoppingCartFragment != null && taoBaoShoppingCartFragment.isAdded()) {
                    ft.show(taoBaoShoppingCartFragment);
                } else {
                    taoBaoShoppingCartFragment = new TaoBaoShoppingCartFragment();
                    if (!taoBaoShoppingCartFragment.isAdded()) {
                        ft.add(R.id.re_tab, taoBaoShoppingCartFragment, "shopping");
                    }
                }
                break;
            case 4:
                index01 = 3;
                if (personalCenterFragment != null && personalCenterFragment.isAdded()) {
                    ft.show(personalCenterFragment);
                } else {
                    personalCenterFragment = new PersonalCenterFragment();
                    if (!personalCenterFragment.isAdded()) {
                        ft.add(R.id.re_tab, personalCenterFragment, "personal");
                    }
                }
                break;
            case 5:
                index01 = 4;
                if (transferChainFragment != null && transferChainFragment.isAdded()) {
                    ft.show(transferChainFragment);
                } else {
                    transferChainFragment = new TransferChainFragment();
                    if (!transferChainFragment.isAdded()) {
                        // The transfer chain fragment is added without a tag, unlike the other
                        // four.
                        ft.add(R.id.re_tab, transferChainFragment);
                    }
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of the transaction not being kept in that state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt(KEY_INDEX, index01);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastManager.showShort(MainActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                SharedPreferencesUtil.getIntanst().set(MainActivity.this, "cid", "default");
                finish();
                System.exit(0);
            }
            // Returning true consumes every back press, so the default back handling never
            // finishes this activity.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Hides each of the five fragment fields that is non-null; a null field, never created, is
     * skipped.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (indexFragment01 != null) ft.hide(indexFragment01);
        if (indianaFragment != null) ft.hide(indianaFragment);
        if (taoBaoShoppingCartFragment != null) ft.hide(taoBaoShoppingCartFragment);
        if (personalCenterFragment != null) ft.hide(personalCenterFragment);
        if (transferChainFragment != null) ft.hide(transferChainFragment);
    }

    //显示dialog
    private void showDialog(String down_url) {
        View view = LayoutInflater.from(this).inflate(R.layout.version_check_dialog, null);
        dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_update = (TextView) view.findViewById(R.id.txt_update);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    } else {
                        versionUpdateTask = new VersionUpdateTask(MainActivity.this, down_url);
                        versionUpdateTask.execute();
                    }
                } else {
                    versionUpdateTask = new VersionUpdateTask(MainActivity.this, down_url);
                    versionUpdateTask.execute();
                }
            }
        });
    }

    /**
     * Forced-update dialog: it cannot be dismissed by back or an outside tap, only the update
     * button gets a listener, and that listener never dismisses it, so the dialog stays up while
     * the download runs. The permission path with request code 1001 is the same as in the optional
     * dialog.
     */
    private void showQZDialog(String down_url) {
        View view = LayoutInflater.from(this).inflate(R.layout.version_check_qz_dialog, null);
        dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_update = (TextView) view.findViewById(R.id.txt_update);
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    } else {
                        versionUpdateTask = new VersionUpdateTask(MainActivity.this, down_url);
                        versionUpdateTask.execute();
                    }
                } else {
                    versionUpdateTask = new VersionUpdateTask(MainActivity.this, down_url);
                    versionUpdateTask.execute();
                }
            }
        });
    }

    /**
     * 网站维护弹框
     */
    private void serviceHWDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.service_wh_dialog, null);
        dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkVersionBaen == null) return;
                versionUpdateTask = new VersionUpdateTask(MainActivity.this, checkVersionBaen.getDown_url());
                versionUpdateTask.execute();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastManager.showShort(MainActivity.this, "您取消授权，你必须去设置里面开启权限");
            } else {
                authDialog();
            }
        }
        // The push service starts whether or not both permissions were granted.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 2 //存在两个值：一个是 WRITE_EXTERNAL_STORAGE，另一个是 READ_PHONE_STATE
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiPushService.class);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Explains the storage request and asks again; unlike the update dialogs it stays cancellable.
     * OK requests code 1001 and dismisses only on API 23 and later while the permission is still
     * missing; in any other case tapping OK leaves the dialog open.
     */
    private void authDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.auth_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setContentView(view);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Queries the service endpoint with no parameters and shows the closing dialog when site_open
     * is "0"; a response without that key raises JSONException, which is only printed, and request
     * failures show the error text in a toast.
     */
    private void checkService() {
        HttpRequest.getInstance().getStringRequest(RequestUrl.CHECK_SERVICE, null, "check_service", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    String site_open = jSONObject.getString("site_open");
                    if (site_open.equals("0")) {
                        showCheckServiceDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(MainActivity.this, error);
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(MainActivity.this, e);
            }
        });
    }

    /**
     * Non-cancellable; OK dismisses the dialog and then finishes the activity.
     */
    private void showCheckServiceDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.check_service_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustonmerService);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Asks the image service for the "app_bar_ico" entries. On success with one to five entries it
     * downloads their bitmaps off the main thread, then the handler applies them; on an empty
     * list, bad JSON or a request failure all five bar containers are made visible with their
     * layout icons. tablist is appended to, never cleared, so a second call adds entries after the
     * first ones.
     */
    private void getTabImg() {
        map.put("key", "app_bar_ico");
        HttpRequest.getInstance().getStringRequest(RequestUrl.IMG_SERVICE, map, "tab_img", new RequstStringListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String result_str = object.getString("result");
                    // The icon array sits in the response's "result" field as a JSON string and is
                    // parsed into ImgServiceBaen entries with Gson.
                    list = gson.fromJson(result_str, new TypeToken<List<ImgServiceBaen>>() {
                    }.getType());
                    if (list.size() > 0) {
                        //获取网络图片bitmap
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each entry i yields a pair: getPath becomes the default bitmap
                                // and getPath2 the selected one, added to tablist in list order,
                                // and message.what equals the number of pairs. A list of more than
                                // five entries matches no branch, so nothing is fetched and no
                                // message is sent.
                                if (list.size() == 5) {
                                    Bitmap bitmap1 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath(), 0);
                                    Bitmap bitmap2 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath2(), 0);
                                    TabIconBaen tabIconBaen = new TabIconBaen();
                                    tabIconBaen.setDefault_tab(bitmap1);
                                    tabIconBaen.setSelect_tab(bitmap2);
                                    tablist.add(tabIconBaen);
                                    Bitmap bitmap3 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath(), 0);
                                    Bitmap bitmap4 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath2(), 0);
                                    TabIconBaen tabIconBaen2 = new TabIconBaen();
                                    tabIconBaen2.setDefault_tab(bitmap3);
                                    tabIconBaen2.setSelect_tab(bitmap4);
                                    tablist.add(tabIconBaen2);
                                    Bitmap bitmap5 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath(), 0);
                                    Bitmap bitmap6 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath2(), 0);
                                    TabIconBaen tabIconBaen3 = new TabIconBaen();
                                    tabIconBaen3.setDefault_tab(bitmap5);
                                    tabIconBaen3.setSelect_tab(bitmap6);
                                    tablist.add(tabIconBaen3);
                                    Bitmap bitmap7 = HttpRequest.getInstance().getNetWorkBitmap(list.get(3).getPath(), 0);
                                    Bitmap bitmap8 = HttpRequest.getInstance().getNetWorkBitmap(list.get(3).getPath2(), 0);
                                    TabIconBaen tabIconBaen4 = new TabIconBaen();
                                    tabIconBaen4.setDefault_tab(bitmap7);
                                    tabIconBaen4.setSelect_tab(bitmap8);
                                    tablist.add(tabIconBaen4);
                                    Bitmap bitmap9 = HttpRequest.getInstance().getNetWorkBitmap(list.get(4).getPath(), 0);
                                    Bitmap bitmap10 = HttpRequest.getInstance().getNetWorkBitmap(list.get(4).getPath2(), 0);
                                    TabIconBaen tabIconBaen5 = new TabIconBaen();
                                    tabIconBaen5.setDefault_tab(bitmap9);
                                    tabIconBaen5.setSelect_tab(bitmap10);
                                    tablist.add(tabIconBaen5);
                                    Message message = new Message();
                                    message.what = 5;
                                    handler.sendMessage(message);
                                } else if (list.size() == 4) {
                                    Bitmap bitmap1 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath(), 0);
                                    Bitmap bitmap2 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath2(), 0);
                                    TabIconBaen tabIconBaen = new TabIconBaen();
                                    tabIconBaen.setDefault_tab(bitmap1);
                                    tabIconBaen.setSelect_tab(bitmap2);
                                    tablist.add(tabIconBaen);
                                    Bitmap bitmap3 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath(), 0);
                                    Bitmap bitmap4 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath2(), 0);
                                    TabIconBaen tabIconBaen2 = new TabIconBaen();
                                    tabIconBaen2.setDefault_tab(bitmap3);
                                    tabIconBaen2.setSelect_tab(bitmap4);
                                    tablist.add(tabIconBaen2);
                                    Bitmap bitmap5 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath(), 0);
                                    Bitmap bitmap6 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath2(), 0);
                                    TabIconBaen tabIconBaen3 = new TabIconBaen();
                                    tabIconBaen3.setDefault_tab(bitmap5);
                                    tabIconBaen3.setSelect_tab(bitmap6);
                                    tablist.add(tabIconBaen3);
                                    Bitmap bitmap7 = HttpRequest.getInstance().getNetWorkBitmap(list.get(3).getPath(), 0);
                                    Bitmap bitmap8 = HttpRequest.getInstance().getNetWorkBitmap(list.get(3).getPath2(), 0);
                                    TabIconBaen tabIconBaen4 = new TabIconBaen();
                                    tabIconBaen4.setDefault_tab(bitmap7);
                                    tabIconBaen4.setSelect_tab(bitmap8);
                                    tablist.add(tabIconBaen4);
                                    Message message = new Message();
                                    message.what = 4;
                                    handler.sendMessage(message);
                                } else if (list.size() == 3) {
                                    Bitmap bitmap1 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath(), 0);
                                    Bitmap bitmap2 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath2(), 0);
                                    TabIconBaen tabIconBaen = new TabIconBaen();
                                    tabIconBaen.setDefault_tab(bitmap1);
                                    tabIconBaen.setSelect_tab(bitmap2);
                                    tablist.add(tabIconBaen);
                                    Bitmap bitmap3 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath(), 0);
                                    Bitmap bitmap4 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath2(), 0);
                                    TabIconBaen tabIconBaen2 = new TabIconBaen();
                                    tabIconBaen2.setDefault_tab(bitmap3);
                                    tabIconBaen2.setSelect_tab(bitmap4);
                                    tablist.add(tabIconBaen2);
                                    Bitmap bitmap5 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath(), 0);
                                    Bitmap bitmap6 = HttpRequest.getInstance().getNetWorkBitmap(list.get(2).getPath2(), 0);
                                    TabIconBaen tabIconBaen3 = new TabIconBaen();
                                    tabIconBaen3.setDefault_tab(bitmap5);
                                    tabIconBaen3.setSelect_tab(bitmap6);
                                    tablist.add(tabIconBaen3);
                                    Message message = new Message();
                                    message.what = 3;
                                    handler.sendMessage(message);
                                } else if (list.size() == 2) {
                                    Bitmap bitmap1 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath(), 0);
                                    Bitmap bitmap2 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath2(), 0);
                                    TabIconBaen tabIconBaen = new TabIconBaen();
                                    tabIconBaen.setDefault_tab(bitmap1);
                                    tabIconBaen.setSelect_tab(bitmap2);
                                    tablist.add(tabIconBaen);
                                    Bitmap bitmap3 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath(), 0);
                                    Bitmap bitmap4 = HttpRequest.getInstance().getNetWorkBitmap(list.get(1).getPath2(), 0);
                                    TabIconBaen tabIconBaen2 = new TabIconBaen();
                                    tabIconBaen2.setDefault_tab(bitmap3);
                                    tabIconBaen2.setSelect_tab(bitmap4);
                                    tablist.add(tabIconBaen2);
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                } else if (list.size() == 1) {
                                    Bitmap bitmap1 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath(), 0);
                                    Bitmap bitmap2 = HttpRequest.getInstance().getNetWorkBitmap(list.get(0).getPath2(), 0);
                                    TabIconBaen tabIconBaen = new TabIconBaen();
                                    tabIconBaen.setDefault_tab(bitmap1);
                                    tabIconBaen.setSelect_tab(bitmap2);
                                    tablist.add(tabIconBaen);
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    } else {
                        // An empty list leaves tablist empty, so the bar shows the layout's own
                        // icons and the switching methods keep using built-in mipmaps.
                        tab1.setVisibility(View.VISIBLE);
                        tab2.setVisibility(View.VISIBLE);
                        tab_center.setVisibility(View.VISIBLE);
                        tab3.setVisibility(View.VISIBLE);
                        tab4.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    tab1.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.VISIBLE);
                    tab_center.setVisibility(View.VISIBLE);
                    tab3.setVisibility(View.VISIBLE);
                    tab4.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            // Server-reported errors show the default bar, the same as an empty list.
            @Override
            public void error(String error, String code) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab_center.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);
            }

            // Transport failures take the same fallback, so the bar becomes visible whatever the
            // request's outcome.
            @Override
            public void requestError(String e) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab_center.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Created while the activity is being built, so it runs on the main thread, where views may be
     * changed. what=N applies the first N pairs in bar order tab1, tab2, center, tab3, tab4, with
     * tab1 selected and the rest default, and makes only those N containers visible. Example:
     * what=3 sets tab1, tab2 and the center tab, leaving tab3 and tab4 as they were.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                img_tab4.setImageBitmap(tablist.get(4).getDefault_tab());
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab_center.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);
            } else if (msg.what == 4) {
                img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                img_tab3.setImageBitmap(tablist.get(3).getDefault_tab());
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab_center.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                img_center.setImageBitmap(tablist.get(2).getDefault_tab());
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab_center.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                img_tab2.setImageBitmap(tablist.get(1).getDefault_tab());
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                img_tab1.setImageBitmap(tablist.get(0).getSelect_tab());
                tab1.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Pairs the unselected and selected bitmaps for one bar position, as built in getTabImg.
     */
    class TabIconBaen implements Serializable {
        private Bitmap default_tab;
        private Bitmap select_tab;

        public Bitmap getDefault_tab() {
            return default_tab;
        }

        public Bitmap getSelect_tab() {
            return select_tab;
        }

        public void setDefault_tab(Bitmap default_tab) {
            this.default_tab = default_tab;
        }

        public void setSelect_tab(Bitmap select_tab) {
            this.select_tab = select_tab;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getRequestQueue().cancelAll(this);
        AlibcTradeSDK.destory();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        // onPageStart here and onPageEnd in onPause use the same page name, so each visible period
        // is reported as one page view.
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
    }

    //显示对话框
    private void showDialog(Context context, String data, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.remote_login_dialog, null);
        Dialog dialog = new Dialog(context, R.style.CustonmerService);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(title);
        txt_content.setText(data);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    /**
     * Returns the lin1 container bound in initView; it is null before onCreate has run.
     */
    public LinearLayout getLinearLayout() {
        return lin1;
    }

    /**
     * Looks up lin_main on every call rather than caching it; the result is null if the current
     * layout has no such view.
     */
    public LinearLayout getHomeActivityLinearLayout() {
        return (LinearLayout) findViewById(R.id.lin_main);
    }

    /**
     * Wraps an empty Intent in an activity PendingIntent with request code 1, passing the caller's
     * flags through unchanged.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

    /**
     * Parses a fixed android.resource URI for this package and plays it once through
     * RingtoneManager with the base context.
     */
    public void playSound() {
        String uri = "android.resource://com.prilemex.pp/2131165184";
        Uri soundUri = Uri.parse(uri);
        Ringtone ringtone = RingtoneManager.getRingtone(getBaseContext(), soundUri);
        ringtone.play();
    }

    /**
     * Kept distinct from 1001 so onRequestPermissionsResult can tell the startup request from the
     * storage request made by the update dialogs.
     */
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Both permissions go in one request, so the results come back in this order: index 0 storage,
     * index 1 phone state, as checked in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
