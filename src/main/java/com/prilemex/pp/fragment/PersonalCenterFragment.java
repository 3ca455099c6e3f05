/*
 * Shows the user's personal center and lets them change their avatar. When the view is created, it
 * binds every child view and reads the stored tokens. If any token is missing, it shows the login
 * prompt with zeroed counters. Otherwise it fetches the profile from the server and fills in the
 * name, balance, score, avatar and station-related views. Clicks open other screens, most of them
 * only when HttpRequest reports a login. Avatar changes arrive as CAST_NAME broadcasts and go
 * through a permission check, an album pick or camera capture, a crop, an upload, and finally a
 * Handler message. The fragment also registers with ListenerManager, so a PERSONAL_CENTER notice
 * re-runs isLogin, and onDestroy undoes both registrations.
 */
package com.prilemex.pp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.FindActivity;
import com.prilemex.pp.activity.IndianaRecordsActivity;
import com.prilemex.pp.activity.IntegralMallActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.MakeMoneyShareActivity;
import com.prilemex.pp.activity.MyBlessingActivity;
import com.prilemex.pp.activity.MyCollectionActivity;
import com.prilemex.pp.activity.MyIndianaActivity;
import com.prilemex.pp.activity.MyRedActivity;
import com.prilemex.pp.activity.MyWaBiActivity;
import com.prilemex.pp.activity.SettingActivity;
import com.prilemex.pp.activity.TheSunActivity;
import com.prilemex.pp.activity.UserRechargeActivity;
import com.prilemex.pp.activity.WdStationActivity;
import com.prilemex.pp.activity.WinningRecordActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.http.UploadFile;
import com.prilemex.pp.model.UploadImageInfoBaen;
import com.prilemex.pp.model.UserInfoBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.noviceguide.NewbieGuideManager;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 个人中心
 **/
public class PersonalCenterFragment extends Fragment implements View.OnClickListener,IListener{
    /**
     * Root view inflated in onCreateView; intiView finds every child through it, so it must be set
     * before intiView runs.
     */
    private View view;
    private LinearLayout lin_layout,lin_login_register,lin_insert_group,lin_sun_sheet,lin_share_make_money, lin_wadao_bi,lin_fufen,lin_red,lin_user_name;
    private TextView txt_login_status,txt_integral,txt_my_wadao_bi,txt_my_red;
    private Button btn_recharge;
    private TextView txt_integral_mall,txt_personal_info1,txt_personal_info2,txt_activity;
    private RelativeLayout re_my_order,re_sc;
    private TextView txt_to_be_pending_payment,txt_to_be_shipped,txt_to_be_goods,txt_to_be_evaluated,txt_setting,txt_my_indiana,txt_wd_station,txt_sc;
    /**
     * Host activity saved in onAttach; several methods use it interchangeably with getActivity().
     */
    private Activity activity;
    /**
     * Last profile parsed by getUserInfo; it stays null until the first successful response, which
     * is why the balance click checks it before reading the money.
     */
    private UserInfoBaen userInfoBaen;
    private ImageView img_head1,img_vip_logo,img_sc;
    /*异步加载图片配置*/
    private DisplayImageOptions mDisplayImageOptions01 = Utilities.createCircledDisplayImageOptions(
            R.mipmap.person_head_default, true, false);
    /**
     * One Gson instance parses both the profile response and the upload response.
     */
    private Gson gson = new Gson();
    /**
     * Result codes 1, 2 and 4 are the cases onActivityResult switches on. Permission requests use
     * the separate codes 1000 (camera) and 1001 (storage), and 1000 is also the request code for
     * the settings screen.
     */
    public static final int ALBUM_REQUEST_CODE = 1;  // 相册请求码
    public static final int CAMERA_REQUEST_CODE = 2;   //相机请求码
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int CROP_REQUEST_CODE = 4; //裁剪请求码
    /**
     * Filled from SharedPreferences by isLogin; only id and the three token fields decide the
     * logged-in state.
     */
    private String id,access_token,refresh_token,expires_in,pwd,account;  // pwd：用户密码，account：用户账号
    /**
     * Value returned for a missing preference; isLogin compares each token with the literal "key",
     * so the two must stay equal.
     */
    private final String defaultValue = "key";
    String url = "file://" + Environment.getExternalStorageDirectory().getPath() + "/testImg.png";
    String url1 = Environment.getExternalStorageDirectory().getPath() + "/testImg.png";
    /**
     * Response model from the last avatar upload, also carried to the handler in message 1.
     */
    private UploadImageInfoBaen uploadImageInfoBaen;// 上传成功后返回的模型
    private RelativeLayout re_login_content; // 登录注册
    /*广播接收者*/
    private String mfilePath;
    /**
     * Set by the broadcast receiver to "xiangce" or "xiangji"; authDialog reads it to decide which
     * permission to request again.
     */
    private String status;
    private BroadcastReceiver broadcastReceiver;
    private  IntentFilter intentFilter;
    /**
     * Action string the receiver is registered for; only broadcasts with exactly this action start
     * an album or camera request.
     */
    public static String CAST_NAME = "com.prilemex.pp";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so later callbacks can reach a Context without calling getActivity().
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is attached by the fragment machinery when it is
        // returned.
        view = inflater.inflate(R.layout.personal_center_fragment, null);
        // Order matters here: the background, the listeners and isLogin all touch fields that
        // intiView assigns, so it runs first.
        intiView();
        re_login_content.setBackground(getDra(R.mipmap.person_center));
        initListener();
        // Registration that lets notifyAllActivity run; it is paired with unRegisterListener in
        // onDestroy.
        ListenerManager.getInstance().registerListtener(this);/*注册广播*/
        // Sets the logged-in or logged-out look and, when logged in, starts the profile request.
        isLogin();
        // Sets the camera file path and registers the avatar broadcast receiver, which onDestroy
        // unregisters.
        broadcastReceiver(); // 广播接收者
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guide shows only while the stored flag reads "true". After showing it, the flag is
        // set to "false", so it appears once per install of that preference.
        if(NewbieGuideManager.isNeverShowed(activity,"person_newbie_guide").equals("true")) {
            new NewbieGuideManager(activity,3).addView(img_sc,0).setTvSm("收藏的宝贝在这里查看").show();
                    SharedPreferencesUtil.getIntanst().set(activity,"person_newbie_guide","false");
        }
    }
    /*得到用户信息*/
    private void getUserInfo(){
        // Posts the profile request through the login-aware HTTP helper under the tag "personal".
        // The four callbacks cover success, request error, server error and an expired refresh
        // token.
        HttpRequest.getInstance().requestByLogin_Py(false,HttpRequest.POST,getActivity(),
                RequestUrl.PERSONAL_INFO,null,"personal", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                // The parsed profile replaces the field, and its image URL is also copied into the
                // static UserInfoBaen.imgUrl for other readers.
                userInfoBaen = gson.fromJson(result,UserInfoBaen.class);
                UserInfoBaen.imgUrl = userInfoBaen.getImg();

                // Falls back to the mobile number when the username is empty.
                if(!TextUtils.isEmpty(userInfoBaen.getUsername())){
                    txt_login_status.setText(userInfoBaen.getUsername());
                }else {
                    txt_login_status.setText(userInfoBaen.getMobile());
                }

                // The flag is read before branching, so the index notice below is broadcast only
                // when the flag changes from not-"true" to "true", not on every refresh.
                String is_z = SharedPreferencesUtil.getIntanst().get(activity, "is_stationmaster", "false").toString();
                // States "2" and "1" take identical actions: they store the state, set the station
                // flag, and show the VIP logo and station entry. Any other state stores "false"
                // and hides both views.
                if(userInfoBaen.getUser_state().equals("2")){
                    SharedPreferencesUtil.getIntanst().set(activity,"user_status",userInfoBaen.getUser_state());

                    // On the first transition, other listeners get Collocation.NOTICE_INDEX so
                    // they can react to the changed flag.
                    if(!is_z.equals("true")){
                        SharedPreferencesUtil.getIntanst().set(activity,"is_stationmaster","true");
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_INDEX);/*发送广播*/
                    }

                    img_vip_logo.setVisibility(View.VISIBLE);
                    txt_wd_station.setVisibility(View.VISIBLE);

                }else if(userInfoBaen.getUser_state().equals("1")){
                    SharedPreferencesUtil.getIntanst().set(activity, "user_status", userInfoBaen.getUser_state());

                    if(!is_z.equals("true")){
                        SharedPreferencesUtil.getIntanst().set(activity,"is_stationmaster","true");
                        ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_INDEX); /*发送广播*/
                    }

                    img_vip_logo.setVisibility(View.VISIBLE);
                    txt_wd_station.setVisibility(View.VISIBLE);

                }else {
                    SharedPreferencesUtil.getIntanst().set(activity,"user_status",userInfoBaen.getUser_state());
                    SharedPreferencesUtil.getIntanst().set(activity,"is_stationmaster","false");
                    img_vip_logo.setVisibility(View.GONE);
                    txt_wd_station.setVisibility(View.GONE);
                }

                /*缓存保存*/
                int wabi=(int)Float.parseFloat(userInfoBaen.getMoney());
                txt_my_wadao_bi.setText(""+wabi);
                txt_integral.setText(userInfoBaen.getScore());
                // The score is cached in preferences under "integral_score" as well as shown.
                SharedPreferencesUtil.getIntanst().set(activity,"integral_score",""+userInfoBaen.getScore());
                // Loads the avatar into the round-cropped image view using the shared circled
                // display options.
                ImageLoader.getInstance().displayImage(userInfoBaen.getImg(), img_head1,
                        mDisplayImageOptions01);
            }

            @Override
            public void requestError(String message) {
                // Both failure callbacks only show a toast; the previously shown values stay in
                // place.
                ToastManager.showShort(getActivity(), message);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(getActivity(), error);
            }

            @Override
            public void expireRefreshToKen() {
                lin_login_register.setVisibility(View.VISIBLE);
                lin_user_name.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("", img_head1, mDisplayImageOptions01);
            }
        });
    }

    /*判断用户是否已登录*/
    public void isLogin(){
        /*得到登录信息*/
        pwd = SharedPreferencesUtil.getIntanst().get(getActivity(),
                SharedPreferencesUtil.PWD_KEY, defaultValue).toString();
        // Account and password are read into fields but do not take part in the logged-in decision
        // below.
        account = SharedPreferencesUtil.getIntanst().get(getActivity(),
                SharedPreferencesUtil.ACCOUNT_KEY, defaultValue).toString();

        id = SharedPreferencesUtil.getIntanst().get(getActivity(), "id", defaultValue).toString();
        access_token = SharedPreferencesUtil.getIntanst().get(getActivity(), "access_token", defaultValue).toString();
        refresh_token = SharedPreferencesUtil.getIntanst().get(getActivity(), "refresh_token", defaultValue).toString();
        expires_in = SharedPreferencesUtil.getIntanst().get(getActivity(), "expires_in", defaultValue).toString();
        // The user counts as logged out if any one of id, access_token, refresh_token or
        // expires_in is still the default "key". For example, a stored id with a missing
        // expires_in still takes this branch.
        if(id.equals("key") || access_token.equals("key") || refresh_token.equals("key") || expires_in.equals("key")){
            lin_user_name.setVisibility(View.GONE);
            lin_login_register.setVisibility(View.VISIBLE);
            // The score, balance and red-packet counters are reset to "0" so values from a
            // previous session are not left on screen.
            txt_integral.setText("0");
            txt_my_wadao_bi.setText("0");
            txt_my_red.setText("0");
            ImageLoader.getInstance().displayImage("", img_head1, mDisplayImageOptions01);
        }else {
            lin_user_name.setVisibility(View.VISIBLE);
            lin_login_register.setVisibility(View.GONE);
            // Only the logged-in branch triggers the network request; the logged-out branch is
            // purely local.
            getUserInfo();
        }

    }

    /*初始化数据*/
    private void intiView(){
        // Looks up every child view from the inflated root. The three counters and the login
        // status also get StatusBar's text paint applied as they are found.
        lin_layout = (LinearLayout)view.findViewById(R.id.lin_layout);
        img_head1 = (ImageView)view.findViewById(R.id.img_head1);
        lin_login_register=(LinearLayout)view.findViewById(R.id.lin_login_register);
        lin_insert_group = (LinearLayout)view.findViewById(R.id.lin_insert_group);
        txt_login_status = (TextView)view.findViewById(R.id.txt_login_status);
        StatusBar.getIntanst(getActivity()).setTxtPaint(txt_login_status);
        lin_sun_sheet = (LinearLayout)view.findViewById(R.id.lin_sun_sheet);
        lin_share_make_money = (LinearLayout)view.findViewById(R.id.lin_share_make_money);
        btn_recharge = (Button)view.findViewById(R.id.btn_recharge);
        txt_my_wadao_bi = (TextView)view.findViewById(R.id.txt_my_wadao_bi);
        StatusBar.getIntanst(activity).setTxtPaint(txt_my_wadao_bi);
        txt_integral = (TextView)view.findViewById(R.id.txt_integral);
        StatusBar.getIntanst(activity).setTxtPaint(txt_integral);
        lin_fufen = (LinearLayout)view.findViewById(R.id.lin_fufen);
        lin_wadao_bi = (LinearLayout)view.findViewById(R.id.lin_wadao_bi);
        re_login_content = (RelativeLayout)view.findViewById(R.id.re_login_content);
        txt_integral_mall = (TextView)view.findViewById(R.id.txt_integral_mall);
        txt_personal_info1 = (TextView)view.findViewById(R.id.txt_personal_info1);
        txt_personal_info2 = (TextView)view.findViewById(R.id.txt_personal_info2);
        txt_activity = (TextView)view.findViewById(R.id.txt_activity);
        re_my_order = (RelativeLayout)view.findViewById(R.id.re_my_order);
        txt_to_be_pending_payment = (TextView)view.findViewById(R.id.txt_to_be_pending_payment);
        txt_to_be_shipped = (TextView)view.findViewById(R.id.txt_to_be_shipped);
        txt_to_be_goods = (TextView)view.findViewById(R.id.txt_to_be_goods);
        txt_to_be_evaluated = (TextView)view.findViewById(R.id.txt_to_be_evaluated);
        lin_red = (LinearLayout)view.findViewById(R.id.lin_red);
        txt_setting = (TextView)view.findViewById(R.id.txt_setting);
        txt_my_indiana = (TextView)view.findViewById(R.id.txt_my_indiana);
        txt_wd_station = (TextView)view.findViewById(R.id.txt_wd_station);
        img_vip_logo = (ImageView)view.findViewById(R.id.img_vip_logo);
        txt_sc = (TextView)view.findViewById(R.id.txt_sc);
        re_sc = (RelativeLayout)view.findViewById(R.id.re_sc);
        img_sc = (ImageView)view.findViewById(R.id.img_sc);
        lin_user_name = (LinearLayout)view.findViewById(R.id.lin_user_name);
        txt_my_red = (TextView)view.findViewById(R.id.txt_my_red);
        StatusBar.getIntanst(activity).setTxtPaint(txt_my_red);
    }

    /*给对象绑定监听器*/
    private void initListener() {
        // Every view bound here routes to the single onClick switch below; a view left out of this
        // list gets no click handling.
        lin_login_register.setOnClickListener(this);
        lin_insert_group.setOnClickListener(this);
        lin_sun_sheet.setOnClickListener(this);
        lin_share_make_money.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        lin_wadao_bi.setOnClickListener(this);
        lin_fufen.setOnClickListener(this);
        txt_integral_mall.setOnClickListener(this);
        txt_personal_info1.setOnClickListener(this);
        txt_personal_info2.setOnClickListener(this);
        txt_activity.setOnClickListener(this);
        re_my_order.setOnClickListener(this);
        txt_to_be_pending_payment.setOnClickListener(this);
        txt_to_be_evaluated.setOnClickListener(this);
        txt_to_be_goods.setOnClickListener(this);
        txt_to_be_shipped.setOnClickListener(this);
        lin_red.setOnClickListener(this);
        txt_setting.setOnClickListener(this);
        txt_my_indiana.setOnClickListener(this);
        txt_wd_station.setOnClickListener(this);
        re_sc.setOnClickListener(this);
        img_head1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Most entries launch an activity with
        // FLAG_ACTIVITY_SINGLE_TOP, and entries that need an account first check
        // HttpRequest.isLogin and otherwise open the login screen.
        switch (v.getId()) {
            case R.id.btn_recharge: { // 充值页面
                Intent intent = new Intent(getActivity(),UserRechargeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Tells the recharge screen it was opened from the personal center.
                intent.putExtra("type","personal_center");
                startActivity(intent);
            }
            break;
            case R.id.img_head1: { // 通过照相或相册选择头像并上传
                // Only shows the source chooser; this fragment acts on the choice when a CAST_NAME
                // broadcast with an "author" extra arrives.
                DialogUtils.getInstance().showSelectUploadImageDialog(getActivity());
            }
            break;
            case R.id.lin_login_register: { // 登录页面
                startActivity(new Intent(getActivity(), LoginActivit01.class));
            }
            break;
            case R.id.re_my_order:{ // 我的订单
                // All five order entries open the same web view with the same title and type and
                // differ only in the "status" extra: all orders, awaiting payment, awaiting
                // shipment, awaiting receipt, or awaiting review.
                Intent intent = new Intent(activity, IntentTaoBaoWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","我的订单");
                intent.putExtra("type",IntentTaoBaoWebViewActivity.MY_ORDER);
                intent.putExtra("status",IntentTaoBaoWebViewActivity.ALL_ORDER);
                startActivity(intent);
            }
            break;
            case R.id.txt_to_be_pending_payment: {// 待付款
                Intent intent = new Intent(activity, IntentTaoBaoWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","我的订单");
                intent.putExtra("type",IntentTaoBaoWebViewActivity.MY_ORDER);
                intent.putExtra("status",IntentTaoBaoWebViewActivity.WAIT_PAY);
                startActivity(intent);
            }
            break;
            case R.id.txt_to_be_shipped: { // 待发货
                Intent intent = new Intent(activity, IntentTaoBaoWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","我的订单");
                intent.putExtra("type",IntentTaoBaoWebViewActivity.MY_ORDER);
                intent.putExtra("status",IntentTaoBaoWebViewActivity.WAIT_SEND);
                startActivity(intent);
            }
            break;
            case R.id.txt_to_be_goods: { // 待收货
                Intent intent = new Intent(activity, IntentTaoBaoWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","我的订单");
                intent.putExtra("type",IntentTaoBaoWebViewActivity.MY_ORDER);
                intent.putExtra("status",IntentTaoBaoWebViewActivity.WAIT_CONFIRM);
                startActivity(intent);

            }
            break;
            case R.id.txt_to_be_evaluated: { // 待评价
                Intent intent = new Intent(activity, IntentTaoBaoWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title","我的订单");
                intent.putExtra("type",IntentTaoBaoWebViewActivity.MY_ORDER);
                intent.putExtra("status",IntentTaoBaoWebViewActivity.WAIT_RATE);
                startActivity(intent);
            }
            break;
            case R.id.lin_wadao_bi: { // 我的挖到币
                // The login check here goes through HttpRequest and does not look at the fields
                // isLogin filled.
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyWaBiActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Passes the raw money string from the last profile, or "0" when no profile
                    // has loaded or the money is empty.
                    if (userInfoBaen != null && !TextUtils.isEmpty(userInfoBaen.getMoney())) {
                        intent.putExtra("money", userInfoBaen.getMoney());
                    } else {
                        intent.putExtra("money", "0");
                    }
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.lin_fufen: {
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyBlessingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Passes whatever the score view currently shows, which is "0" after a
                    // logged-out isLogin.
                    intent.putExtra("source",txt_integral.getText().toString());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.lin_red:{ // 我的红包
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),MyRedActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.lin_insert_group:
            {//QQ加群
                        // Joins the group only when the QQ client is available; otherwise it shows
                        // a toast.
                        if(CheckAPPIsInstall.isQQClientAvailable(getActivity())){
                            CheckAPPIsInstall.joinQQGroup("YOUR_QQ_GROUP_KEY",getActivity());
                        }else {
                            ToastManager.showShort(getActivity(),"您还未安装QQ");
                        }

                // 统计一键加群点击量
                Map<String,String> map1 = new HashMap<>();
                map1.put("insertgroup","一键加群");
                UMengDataStatistics.getIntanst().DataStatistics(getActivity(),"WDAddGroupAction",map1);
            }
            break;
            case R.id.lin_share_make_money: { // 分享赚钱
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(),MakeMoneyShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.lin_sun_sheet: {
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    // Unlike the neighbouring entries, this launch adds no SINGLE_TOP flag and
                    // marks its source with status "person".
                    Intent intent = new Intent(getActivity(), TheSunActivity.class);
                    intent.putExtra("status","person");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.txt_wd_station: { // 我的站点
                if(HttpRequest.getInstance().isLogin(activity)){
                    startActivity(new Intent(activity,WdStationActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }else {
                    startActivity(new Intent(activity,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

            }
            break;
            case R.id.txt_integral_mall:{
                // The mall, my-treasure and find screens open without any login check.
                startActivity(new Intent(getActivity(),IntegralMallActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            break;
            case R.id.txt_my_indiana:{ // 我的夺宝
                startActivity(new Intent(activity,MyIndianaActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            break;
            case R.id.txt_personal_info1: { // 夺宝记录
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), IndianaRecordsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.txt_personal_info2:{ // 中奖记录
                if (HttpRequest.getInstance().isLogin(getActivity())) {
                    // Started through the host activity rather than the fragment, so any result
                    // would go to the activity.
                    getActivity().startActivity(new Intent(getActivity(), WinningRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.txt_activity:{ // 发现活动展示页面
                startActivity(new Intent(getActivity(), FindActivity.class));
            }
            break;
            case R.id.re_sc :{ // 收藏
                if (HttpRequest.getInstance().isLogin(activity)) { // 检测是否登录,登录进行收藏的加载
                    // "way" set to "product_collection" selects the collection list in
                    // MyCollectionActivity.
                    Intent intent = new Intent(activity,MyCollectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("way","product_collection"); // 字段为（我的收藏）的标记
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            break;
            case R.id.txt_setting:{ // 设置
                // Uses request code 1000. When settings returns with resultCode 0,
                // onActivityResult re-runs isLogin to pick up a login-state change.
                startActivityForResult(new Intent(getActivity(),SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),1000);
            }
            break;
            default:break;
        }
    }

    /*上传图片*/
    private void uploadImage(){
        // extras is assigned in onActivityResult from the crop result just before this call. With
        // return-data set in startCrop, the cropped bitmap is under "data".
        if(extras != null){
            Bitmap photo = extras.getParcelable("data");
            Map<String , Bitmap> fileMap = new HashMap<>();
            // The bitmap is sent as the multipart field "userfile".
            fileMap.put("userfile", photo);
            // The upload URL is built with login parameters. Each callback only packs its result
            // into a Message, and the handler does the UI work on the thread it was created on.
            UploadFile.getInstance().uploadImage1(getActivity(),HttpRequest.getInstance().getUrlByLogin(RequestUrl.UPLOAD_IMAGE,null,getActivity()),fileMap,null, new HttpRequest.uploadFileListener() {
                @Override
                public void success(String result) {
                    uploadImageInfoBaen = gson.fromJson(result,UploadImageInfoBaen.class);
                    Message msg = new Message();
                    // Message codes: 1 means success with the parsed model, 2 means a server
                    // failure text, and 3 means a request error text.
                    msg.what = 1;
                    msg.obj = uploadImageInfoBaen;
                    handler.sendMessage(msg);
                }

                @Override
                public void serverFail(String serverError) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = serverError;
                    handler.sendMessage(msg);
                }

                @Override
                public void error(String error) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            });
        }
    }


    // 接收消息
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==1){
                ToastManager.showShort(getActivity(),"头像上传成功");

                // The local variable shadows the field of the same name; both refer to the same
                // parsed response.
                UploadImageInfoBaen uploadImageInfoBaen = (UploadImageInfoBaen)msg.obj;
                // Shows the newly uploaded image from the server's file_path, replacing the old
                // avatar without a profile refresh.
                ImageLoader.getInstance().displayImage(uploadImageInfoBaen.getFile_path(), img_head1,
                        mDisplayImageOptions01);
            }else if(msg.what == 2){
                ToastManager.showShort(getActivity(),msg.obj.toString());
            }else if(msg.what == 3){
                ToastManager.showShort(getActivity(),msg.obj.toString());
            }
        }
    };

    /*权限请求返回的监听*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1001 is the storage request behind the album pick, and code 1000 is the camera
        // request. On a grant, the original pick or capture is started.
        if(requestCode == 1001){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setType(IMAGE_UNSPECIFIED);
                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
            } else {
                // After a denial, a false rationale result is treated as a final refusal and only
                // shows a toast. A true result shows authDialog so the user can be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastManager.showShort(getActivity(), "您已拒绝授权");
                }else{
                    authDialog();
                }
            }
        }else if(requestCode == 1000){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Capture writes to mfilePath through EXTRA_OUTPUT; the CAMERA_REQUEST_CODE result
                // later crops that same file.
                Uri uri = Uri.fromFile(new File(mfilePath));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ToastManager.showShort(getActivity(), "您已拒绝授权");
                }else {
                    authDialog();
                }
            }
        }
    }
    /**
     * Builds an explanation dialog. Cancel closes it, and OK re-requests the camera or storage
     * permission based on status.
     */
    private void authDialog(){
        View authView = LayoutInflater.from(getActivity()).inflate(R.layout.auth_dialog,null);
        Dialog authDialog = new Dialog(getActivity(),R.style.CustonmerService);
        authDialog.setContentView(authView);
        TextView txt_cancel = (TextView)authView.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView)authView.findViewById(R.id.txt_ok);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23. The dialog is dismissed only when a
                // request is actually made; if the permission is already granted, OK does nothing
                // and the dialog stays open.
                if (Build.VERSION.SDK_INT >= 23) {
                    // "xiangji" is the value the receiver stores for a camera request; any other
                    // value re-requests storage.
                    if(status.equals("xiangji")){
                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
                            authDialog.dismiss();
                        }
                    }else {
                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            authDialog.dismiss();
                        }
                    }
                }
            }
        });
        authDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 here is the settings screen launched from onClick; a resultCode of 0
        // (RESULT_CANCELED) triggers a login re-check. This runs before, and independently of, the
        // RESULT_OK switch.
        if(requestCode == 1000 && resultCode == 0){
            isLogin();
        }

        // Only successful results move the avatar pipeline forward: album pick to crop, capture to
        // crop, and crop to upload.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE:
                    // An album result without data is dropped silently.
                    if(data != null)
                        startCrop(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera result's intent is not used, because the image was written to
                    // mfilePath.
                    startCrop(Uri.fromFile(new File(mfilePath)));
                    break;
                case CROP_REQUEST_CODE:
                    if(data != null){
                        // The crop result extras are stored in the field before uploadImage reads
                        // them.
                        extras = data.getExtras();
                        uploadImage();
                    }
                    break;
            }
        }
    }

    /*图片裁剪*/
    private void startCrop(Uri uri) {
        // Sends the image to the platform crop action. A 1:1 aspect ratio and a 200×200 output are
        // requested, and return-data asks for the bitmap to come back in the result extras rather
        // than in a file.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        // 使图片进行裁剪
        cropIntent.putExtra("crop", "true");
        // 图片最终显示的剪切比率
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // 剪切图片显示的宽高
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        // Without return-data, uploadImage would find no "data" bitmap in the extras.
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, CROP_REQUEST_CODE);
    }

    /**
     * Cropped-image result bundle, written in onActivityResult and read by uploadImage.
     */
    private Bundle extras;
    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
        ListenerManager.getInstance().unRegisterListener(this); /*注销广播*/
        super.onDestroy();
    }
    private void broadcastReceiver(){
        // Set here rather than at declaration, so the path exists before any camera broadcast can
        // arrive.
        mfilePath=Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only CAST_NAME broadcasts are acted on. The "author" extra selects the source:
                // "REQUEST_ALBUM" for the album, "REQUEST_CAMERA" for the camera, and any other
                // value does nothing.
                if(action.equals(CAST_NAME)){
                    String author = intent.getExtras().getString("author");
                    // Defaults to "xiangce" for every broadcast and is overwritten with "xiangji"
                    // only on the camera path, so authDialog later re-requests the matching
                    // permission.
                    status = "xiangce";
                    if(author.equals("REQUEST_ALBUM")){
                        // From API 23 the pick waits for a storage permission grant when one is
                        // missing, with onRequestPermissionsResult code 1001 resuming it. Below 23
                        // the pick starts directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                            } else {
                                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                                albumIntent.setType(IMAGE_UNSPECIFIED);
                                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
                            }
                        } else {
                            Intent albumIntent = new Intent(Intent.ACTION_PICK);
                            albumIntent.setType(IMAGE_UNSPECIFIED);
                            startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
                        }
                    }else if(author.equals("REQUEST_CAMERA")){
                        status = "xiangji";
                        // Same pattern for the camera, with code 1000 resuming the capture after a
                        // grant.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                                requestPermissions(new String[]{Manifest.permission.CAMERA},1000);
                            }else {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri uri = Uri.fromFile(new File(mfilePath));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                            }
                        }else {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = Uri.fromFile(new File(mfilePath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                        }

                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction(CAST_NAME);
        // From API 33 a runtime-registered receiver must declare whether it is exported;
        // NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session statistics start here and end in onPause, keyed by the page name
        // "personal".
        MobclickAgent.onPageStart("personal");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("personal");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Decodes the resource into a Bitmap and wraps it in a BitmapDrawable sized for the current
     * resources' density.
     */
    private Drawable getDra(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
        return bd;
    }

    @Override
    public void notifyAllActivity(String status) {
        // Called through ListenerManager; only the PERSONAL_CENTER notice refreshes the login
        // state and the profile.
        if(status.equals(Collocation.PERSONAL_CENTER)){
            isLogin();
        }
    }
}
