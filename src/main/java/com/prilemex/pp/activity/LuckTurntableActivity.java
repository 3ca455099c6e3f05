/*
 * Runs a prize-wheel screen: it loads the user's draw count, score and prize list, spins the wheel
 * image, asks the server for the prize, and then eases the wheel to that prize's angle. getView
 * loads the data through doGetUserInfo, which also builds the angle table. A tap on the start
 * button calls start for a two-pass spin and getDo for the draw request. The animation listener
 * and the request callback share the fields count, startCount, isFirst and luckStartBaen. sumDu
 * runs the final spin once the first pass has repeated and the prize is known, whichever of the
 * two happens last. The listener's end handler shows the prize and unlocks the button.
 */
package com.prilemex.pp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.LotteryBaen;
import com.prilemex.pp.model.LuckStartBaen;
import com.prilemex.pp.notice.IListener;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 幸运大抽奖
 *
 */
public class LuckTurntableActivity extends BaseActivity implements View.OnClickListener ,IListener{
    private View view;
    private TextView txt_bang;
    private ImageView img_start;
    private TextView txt_cs;
    private RotateAnimation rotateAnimation;
    /**
     * Start angle for the next spin. sumDu sets it to the angle of the last prize won and it
     * starts at 0.
     */
    private int dushu = 0;
    private Map<String, String> getMap = new HashMap<>();
    private Gson gson = new Gson();
    private LinearLayout lin_share_draw;
    private LinearLayout lin_prepaid_lottery;
    private ImageView luck;
    private ImageView img_rule;
    /**
     * A static flag set to "luck" just before the recharge screen opens, where other code can read
     * it.
     */
    public static String status = "default";
 @Override
public String initTitle() {
    return getResources().getString(R.string.luck_title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_luck_turntable, null);
        txt_bang = (TextView) view.findViewById(R.id.txt_bang);
        StatusBar.getIntanst(this).setTxtPaint(txt_bang);
        img_start = (ImageView) view.findViewById(R.id.img_start);
        img_start.setOnClickListener(this);
        txt_cs = (TextView) view.findViewById(R.id.txt_cs);
        luck = (ImageView) view.findViewById(R.id.luck);
        img_rule = (ImageView) view.findViewById(R.id.img_rule);
        img_rule.setOnClickListener(this);
        lin_share_draw = (LinearLayout) view.findViewById(R.id.lin_share_draw);
        lin_share_draw.setOnClickListener(this);
        lin_prepaid_lottery = (LinearLayout) view.findViewById(R.id.lin_prepaid_lottery);
         lin_prepaid_lottery.setOnClickListener(this);
        // The start button becomes visible only after this request succeeds, so lotteryBaen is set
        // before it can be tapped.
        doGetUserInfo();
        // Registering here makes notifyAllActivity get broadcasts until onDestroy unregisters it.
        ListenerManager.getInstance().registerListtener(this);
        setStack(this);
        return view;
    }

    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    private void doGetUserInfo() {
        getMap.put("key", "lottery");
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.LUCK_GET_USER, getMap, "getUser", new RequstStringByLoginListener() {
            @Override
            public void requestSuccess(String result) {
                lotteryBaen = gson.fromJson(result, LotteryBaen.class);
                ImageLoader.getInstance().displayImage(lotteryBaen.getLottery_info().getImg(),luck, mDisplayImageOptions);
                String sFromt = getResources().getString(R.string.txt_sycs);
                String txt = String.format(sFromt, lotteryBaen.getUser().getLottery_num());
                txt_cs.setText(txt);
                img_start.setVisibility(View.VISIBLE);
                // angleCount bounds the prize-id search in sumDu, and angles[i] is the wheel
                // offset of the prize with id i+1.
                angleCount = lotteryBaen.getLottery_prize_list().size();
                if (lotteryBaen != null) {
                    angles = new int[lotteryBaen.getLottery_prize_list().size()];
                    // Integer division gives each slot an equal step, and slot i sits at i times
                    // the step. With 8 prizes the step is 45 and the angles are 0, 45, …, 315.
                    // With 7 prizes the step is 51, giving angles up to 306.
                    int angle = 360 / lotteryBaen.getLottery_prize_list().size();
                    int du = 0;
                    for (int i = 0; i < lotteryBaen.getLottery_prize_list().size(); i++) {
                        if (i == 0) {
                            angles[i] = du;
                        } else {
                            du = du + angle;
                            angles[i] = du;
                        }
                    }
                }
            }

            @Override
            public void requestError(String e) {
                ToastManager.showShort(LuckTurntableActivity.this, e);
            }

            @Override
            public void error(String error, String code) {
                ToastManager.showShort(LuckTurntableActivity.this, error);

            }

            @Override
            public void expireRefreshToKen() {

            }
        });
    }

    private LotteryBaen lotteryBaen = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_start:
                // With draws left, the spin starts at once. Otherwise the choice depends on the
                // score: under 100 one dialog is shown, and at 100 or more another dialog is shown
                // whose start callback runs the same spin. parseInt throws if the score is not
                // numeric.
                if (lotteryBaen.getUser().getLottery_num() > 0) {
                    img_start.setClickable(false);
                    // Spins from the last prize angle to 1800 degrees with one repeat, so the
                    // wheel keeps turning while the draw request is pending.
                    start(dushu, 1800, 1);
                    getDo();
                } else {
                    if (Integer.parseInt(lotteryBaen.getUser().getScore()) < 100) {
                        DialogUtils.getInstance().showTiShiDialog(this);
                    } else {
                        DialogUtils.getInstance().showFuFenDialog(this);
                        DialogUtils.getInstance().setOnStartLuck(new DialogUtils.OnStartLuck() {
                            @Override
                            public void startChouJiang() {
                                img_start.setClickable(false);
                                start(dushu, 1800, 1);
                                getDo();
                            }
                        });
                    }
                }
                break;
            case R.id.img_rule:
                DialogUtils.getInstance().showLuckTurntableDialog(this);
                break;
            case R.id.lin_share_draw:
                DialogUtils.getInstance().setShareZhuanQian(InviteFriendsActivity.inviteShare(this, new Share()));
                DialogUtils.getInstance().showDialogShare(this, RequestUrl.SHARE_LOG);
                break;
            case R.id.lin_prepaid_lottery:
                // Marks the lucky-draw flow and passes type "luck" to the recharge screen.
                status = "luck";
                  Intent intent = new Intent(this,UserRechargeActivity.class);
                 intent.putExtra("type","luck");
                startActivity(intent);
                break;
        }
    }

    private Map<String, String> map = new HashMap<>();

    /**
     * Resets the shared spin state before asking the server for a prize, so the listener and sumDu
     * start a new round from zero.
     */
    private void getDo() {
        luckStartBaen = null;
        isFirst = false;
        count = 0;
        startCount = 0;
        if (lotteryBaen != null) {
            int num = lotteryBaen.getUser().getLottery_num();
            // The draw is paid with a remaining draw when the count is above zero, and with score
            // otherwise.
            if (num > 0) {
                map.put("type", "num");
                } else {
                map.put("type", "score");
            }
            map.put("lottery_id", lotteryBaen.getLottery_info().getId());
            HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.LUCK_START, map, "luck_start", new RequstStringByLoginListener() {

                @Override
                public void requestSuccess(String result) {
                    Map<String, String> map = new HashMap<>();
                    map.put("luck", "转盘抽奖");
                    UMengDataStatistics.getIntanst().DataStatistics(LuckTurntableActivity.this, "WDLuckyTurntableAction", map);
                    luckStartBaen = gson.fromJson(result, LuckStartBaen.class);
                    // If the first pass has already repeated, onAnimationRepeat found no prize
                    // yet, so the final spin starts here. If not, the repeat handler will start it
                    // later.
                    if (count >= 1) {
                        sumDu();
                    }
                    // The draw count is reduced only on the local copy, and the label then shows
                    // that value. When paying with score, the label shows 0.
                    int num = lotteryBaen.getUser().getLottery_num();
                    if (num > 0) {
                        lotteryBaen.getUser().setLottery_num(num - 1);
                        String sFromt = getResources().getString(R.string.txt_sycs);
                        String txt = String.format(sFromt, lotteryBaen.getUser().getLottery_num());
                        txt_cs.setText(txt);
                    } else {
                        String sFromt = getResources().getString(R.string.txt_sycs);
                        String txt = String.format(sFromt, 0);
                        txt_cs.setText(txt);
                     }

                }

                @Override
                public void requestError(String e) {
                    ToastManager.showShort(LuckTurntableActivity.this, e);
                    img_start.setClickable(true);
                 }

                @Override
                public void error(String error, String code) {
                    ToastManager.showShort(LuckTurntableActivity.this, error);
                    img_start.setClickable(true);

                }

                @Override
                public void expireRefreshToKen() {

                }
            });
        }
    }

    private int[] angles;
    private LuckStartBaen luckStartBaen;


    /**
     * Builds a rotation from start to end degrees around the view centre. Each pass lasts 3000 ms
     * at constant speed, and the view keeps its final angle after the animation ends.
     */
    private void start(int start, int end, int count) {
        rotateAnimation = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(3000);
        // A repeat count of 1 plays the rotation twice. sumDu passes 0 for a single final pass.
        rotateAnimation.setRepeatCount(count);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(animationListener);
        luck.startAnimation(rotateAnimation);
     }

    private int count = 0;
    private int startCount = 0;
    /**
     * The listener is shared by the first spin and the final spin, and it uses the counters to
     * tell them apart.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // The first spin's start makes this 1, and the final spin started from sumDu makes it
            // 2. Only that second start arms isFirst.
            startCount++;
            if (startCount == 2) {
                isFirst = true;
             }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Only the first repeat tries to start the final spin. If the prize has not arrived
            // yet, sumDu does nothing and the request callback takes over.
            count++;
            if (count == 1) {
                sumDu();
           }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The first spin's end does nothing because isFirst is still false. Only the final
            // spin's end shows the prize, unlocks the button and resets the counters.
            if (isFirst) {
                if (luckStartBaen != null) {
                    img_start.setClickable(true);
                    DialogUtils.getInstance().showLuckGoods(LuckTurntableActivity.this, luckStartBaen.getPrize().getTitle());
                    count = 0;
                    startCount = 0;
                    ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                }
            }
        }
    };
    private boolean isFirst = false;
    private int angleCount = 0;

    /**
     * Finds the prize whose position is "1" to angleCount, matching the returned prize id, and
     * spins once from 0 to 1800 minus that slot's angle. For example, with 8 prizes and id "3",
     * angles[2] is 90, so the wheel turns 0 to 1710 degrees and stops at 270.
     */
    private void sumDu() {
        if (luckStartBaen != null) {
            for (int i = 0; i < angleCount; i++) {
                if (luckStartBaen.getPrize().getId().equals(((i + 1) + ""))) {
                    start(0, 1800 - angles[i], 0);
                    // Kept as the start angle of the next round's first spin.
                    dushu = angles[i];
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending user-info request by its "getUser" tag so its callback does not touch
        // this screen after it is gone.
        MyApplication.getInstance().cancelRequest("getUser");
        removeStack(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }
    /**
     * 页面刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LuckTurntableActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 页面关闭
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LuckTurntableActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void notifyAllActivity(String str) {
        // Another screen's NOTICE_LUCK broadcast reloads the draw count, score and prize list.
        if(str.equals(Collocation.NOTICE_LUCK)){
            doGetUserInfo();
        }
    }
}
