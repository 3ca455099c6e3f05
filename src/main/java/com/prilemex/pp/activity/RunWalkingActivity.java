/*
 * Shows the user's step count and daily reward button, and lets the user claim the reward or open
 * the ranking list. onCreate binds views and starts a chained load: getUserInfo fills the name and
 * avatar, and only on success calls getRunDetails, whose result goes to setData. setData writes
 * the step count, broadcasts it, and picks the reward button image and clickability from the
 * enable_award value. A click on the reward button calls getDo, which on success locks the button
 * and broadcasts to the login screen's action. If the profile request fails, run details are never
 * requested.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.RunDetailsBaen;
import com.prilemex.pp.model.UserInfoBaen;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 运动走步主界面
 */
public class RunWalkingActivity extends Activity implements View.OnClickListener {
    private TextView txt_bs;//步数
    private TextView txt_title;//标题
    private TextView txt_mc;
    private ImageView img_status;//领取奖励状态
    private TextView txt_user_name;//用户名
    private TextView txt_zph;//总排名
    private TextView txt_ph;//排名
    private ImageView img_top;//用户头像


    private ImageView img_back;//返回

    /**
     * One parser shared by the profile and run-detail callbacks.
     */
    private Gson gson = new Gson();

    private UserInfoBaen userInfoBaen;
    private RunDetailsBaen runDetailsBaen;
    /**
     * Built once and reused for every avatar load in getUserInfo; run_head is the image resource
     * passed in.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createCircledDisplayImageOptions(R.mipmap.run_head, true, true);

    //绑定服务
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_walking);
        StatusBar.getIntanst(this).runInit();
        // initView must come before initListener and the setTxtPaint calls, because they use the
        // view fields it assigns.
        initView();
        initListener();
        //设置字体
        StatusBar.getIntanst(this).setTxtPaint(txt_title);
        StatusBar.getIntanst(this).setTxtPaint(txt_bs);
        StatusBar.getIntanst(this).setTxtPaint(txt_mc);
        // Starts the load chain; the step data arrives only after this profile request succeeds.
        getUserInfo();

        Map<String, String> map = new HashMap<>();
        map.put("runwalking", "运动走步");
        // Records one analytics event with a single key/value pair in the map.
        UMengDataStatistics.getIntanst().DataStatistics(this, "WDWalkingExerciseAction", map);
        // Registers this screen with BaseActivity's stack; onDestroy removes it again.
        BaseActivity.setStack(this);
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_bs = (TextView) findViewById(R.id.txt_bs);
        txt_mc = (TextView) findViewById(R.id.txt_mc);

        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_zph = (TextView) findViewById(R.id.txt_zph);
        txt_ph = (TextView) findViewById(R.id.txt_ph);

        img_top = (ImageView) findViewById(R.id.img_top);
        img_status = (ImageView) findViewById(R.id.img_status);

        img_back = (ImageView) findViewById(R.id.img_back);
    }

    private void initListener() {
        img_status.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_zph.setOnClickListener(this);
        // setOnClickListener also makes a view clickable, so the reward button accepts clicks
        // until setData sets its clickability from the server value.
        txt_ph.setOnClickListener(this);
    }

    //获取用户信息
    private void getUserInfo() {
        // POST with no parameters, tagged "personal"; the parsed result is kept in userInfoBaen.
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.PERSONAL_INFO, null, "personal", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                userInfoBaen = gson.fromJson(result, UserInfoBaen.class);
                txt_user_name.setText(userInfoBaen.getUsername());
                ImageLoader.getInstance().displayImage(userInfoBaen.getImg(), img_top,
                        mDisplayImageOptions);

                // Run details are requested from inside the success callback, so the two requests
                // never run at the same time.
                getRunDetails();

            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(RunWalkingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(RunWalkingActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }
    // 获取运动详情
    private void getRunDetails() {
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.RUN_QINGKUANG, null, "run_details", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {

                // Stored in the field so setData can read it; setData does nothing while it is
                // null.
                runDetailsBaen = gson.fromJson(result,RunDetailsBaen.class);
                setData();
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(RunWalkingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(RunWalkingActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private void setData() {
        if (runDetailsBaen != null){
            //设置步数
            txt_bs.setText(runDetailsBaen.getStep());
            //发送步数广播
            Intent intent = new Intent(RunWalkingActivity.class.getName());
            // The action string is this class's fully qualified name; receivers get the marker
            // "run_walk" and the step string under "data".
            intent.putExtra("run_walk","run_walk");
            intent.putExtra("data",runDetailsBaen.getStep());
            sendBroadcast(intent);

            // Compared as strings: "1" gives an unclickable run_jxjy image, "2" a clickable claim
            // button, and any other value the unclickable run_mtzl image that getDo also sets
            // after a claim.
            if(runDetailsBaen.getEnable_award().equals("1")){
                img_status.setClickable(false);
                img_status.setBackgroundResource(R.mipmap.run_jxjy);

            }else if(runDetailsBaen.getEnable_award().equals("2")){
                //可领取
                img_status.setClickable(true);
                img_status.setBackgroundResource(R.mipmap.run_lqjl);
            }else {
                img_status.setClickable(false);
                img_status.setBackgroundResource(R.mipmap.run_mtzl);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_status://领取奖励
                getDo();
                break;

            case R.id.txt_ph://排行榜
                // The single ranking entry checks login first and otherwise opens the login
                // screen; SINGLE_TOP reuses the target if it is already on top.
                if(HttpRequest.getInstance().isLogin(this)){
                    startActivity(new Intent(this,RunRankingActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }else {
                    startActivity(new Intent(this,LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.txt_zph://排行榜
                // This entry opens the ranking list with no login check and no flags.
                startActivity(new Intent(this,RunRankingActivity.class));
                break;
        }
    }

    /**
     * Claims the reward with a GET tagged "rinking_list"; the button state changes only on
     * success, so a failed claim can be retried.
     */
    private void getDo() {
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.RINKING_JL, null, "rinking_list", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                ToastManager.showShort(RunWalkingActivity.this, "领取奖励成功");
                //已领取，不可再领取
                img_status.setBackgroundResource(R.mipmap.run_mtzl);
                // Locking the button locally avoids a second claim without reloading run details.
                img_status.setClickable(false);
                //发送广播请求接口
                Intent intent = new Intent(LoginActivit01.class.getName().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The value "run_walking" under LoginActivit01.KEY tells the receiver which screen
                // sent the broadcast.
                intent.putExtra(LoginActivit01.KEY, "run_walking");
                sendBroadcast(intent);
            }

            @Override
            public void requestError(String e) {
                // Claim failures use a long toast, while the load failures above use a short one.
                ToastManager.showLong(RunWalkingActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showLong(RunWalkingActivity.this, error);
            }

            @Override
            public void expireRefreshToKen() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setStack in onCreate so the stack does not keep a finished activity.
        BaseActivity.removeStack(this);
    }

    //统计时长
    @Override
    public void onResume() {
        super.onResume();
        // Page start and onResume are paired with page end and onPause in onPause, so the time
        // spent on this screen is counted.
        MobclickAgent.onPageStart("RunWalkingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RunWalkingActivity");
        MobclickAgent.onPause(this);
    }

}
