/*
 * Drives the lucky-wheel screen against the test shop server. A logged-in user with one draw left
 * spins the wheel. The test then checks the prize dialog, the remaining draws, and the user's
 * stored score and money against the lottery record and prize the store wrote. It then shares
 * through every channel on the share sheet, checking that the invite link reaches each platform's
 * share parameters, and finally taps recharge.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import shopapi.Store;

/** The lucky wheel: draws left, a spin whose prize is the one the store credited, rules, share for draws, recharge for draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckTurntableActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule. The test logs
     * in through the rule before building the activity, so the activity's requests carry that
     * session.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** 分享得抽奖机会, then a channel on the share sheet. */
    private static void share(Activity wheel, int channel) {
        // Each call reopens the share sheet as a new dialog and taps the channel inside that
        // latest dialog, so it must be called once per channel.
        wheel.findViewById(R.id.lin_share_draw).performClick();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    @Test
    public void aFreeSpinShowsThePrizeTheStoreCreditedSharingSendsTheInviteLinkAndRechargeLeadsToTheRechargeScreen() throws Exception {
        shop.login(context, "13800000001", "123456");
        LuckTurntableActivity activity = Robolectric.buildActivity(LuckTurntableActivity.class).setup().get();
        TextView left = activity.findViewById(R.id.txt_cs);
        // The draw count is filled in asynchronously from the server, so the test waits for any
        // text before asserting that the user has one draw.
        ShopServerRule.await(() -> left.getText().length() > 0);
        assertEquals("剩余抽奖次数：1次", left.getText().toString());
        Screens.shot(activity, "luck_turntable");

        activity.findViewById(R.id.img_rule).performClick();
        // The rules open as a dialog. The later getLatestDialog calls return the newer prize
        // dialog, not this one.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        // The wheel looks for the store's prize when its first turn ends: frames (and the clock) move only once it is answered.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.img_start).performClick();
        // The count reaching zero shows the server has answered the spin. This happens while
        // frames are still paused, before the wheel finishes turning.
        ShopServerRule.await(() -> left.getText().toString().equals("剩余抽奖次数：0次"));
        // awaitFrames is used here because the wheel's animation is paused. The prize dialog with
        // txt_sm appears only when the turn ends.
        ShopServerRule.awaitFrames(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm) != null);
        // The first lottery record is taken as this spin's result. Its title must match the dialog
        // text, and its type must be num.
        JsonObject record = shop.store().table("lottery_records").get(0);
        TextView won = ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm);
        assertEquals("恭喜您获得：" + Store.text(record, "title"), won.getText().toString());
        assertEquals("num", Store.text(record, "type"));
        JsonObject prize = shop.store().find("lottery_prizes", "id", Store.text(record, "prize_id"));
        JsonObject user = shop.store().find("users", "id", "1");
        String kind = Store.text(prize, "kind");
        // Worked example: a score prize with amount 50 raises the seeded score from 350 to 400.
        // Any other kind leaves it at 350. Money likewise starts at 120 and rises by the amount
        // only for a money prize.
        int points = kind.equals("score") ? Integer.parseInt(Store.text(prize, "amount")) : 0;
        assertEquals(String.valueOf(350 + points), Store.text(user, "score"));
        assertEquals(kind.equals("money") ? 120 + Double.parseDouble(Store.text(prize, "amount")) : 120,
                Double.parseDouble(Store.text(user, "money")), 0.001);
        assertEquals("0", Store.text(user, "lottery_num"));

        // The invite link ends in user id 1. QQ and QZone carry it as the title URL, both WeChat
        // channels carry it as the URL, and Weibo ends its text with it.
        String link = "http://m.shop.example/share/invite/1";
        share(activity, R.id.lin_qq);
        assertEquals(link, ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl());
        share(activity, R.id.lin_qq_zone);
        assertEquals(link, ShareSDK.getPlatform(QZone.NAME).getShareParams().getTitleUrl());
        share(activity, R.id.lin_wechat);
        assertEquals(link, ShareSDK.getPlatform(Wechat.NAME).getShareParams().getUrl());
        share(activity, R.id.lin_we_chat_frinds);
        assertEquals(link, ShareSDK.getPlatform(WechatMoments.NAME).getShareParams().getUrl());
        share(activity, R.id.lin_we_bo);
        assertTrue(ShareSDK.getPlatform(SinaWeibo.NAME).getShareParams().getText().endsWith(link));

        activity.findViewById(R.id.lin_prepaid_lottery).performClick();
        // Robolectric only records the started intent without launching it, so its target class
        // and type extra are read directly.
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("luck", recharge.getStringExtra("type"));
    }
}
