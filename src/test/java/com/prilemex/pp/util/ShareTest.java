/*
 * Drives the ranking screen's share sheet end to end and reads back what each platform last
 * received through ShareSDK. Each test logs in or stays logged out, builds RunRankingActivity,
 * picks a platform with share, and then checks the share parameters, the start of the login
 * screen, or the template cached in ShareDbHelper. A platform's parameters stay null until
 * something shares to it, which is how a refused share is told apart from a made one.
 */
package com.prilemex.pp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.RunRankingActivity;
import com.prilemex.pp.db.ShareDbHelper;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** The share sheet (DialogUtils) → the screen's link → util.Share → OnekeyShare or ShareSDK's platforms. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The invite link every platform should receive, whether the template came from the server or
     * from the cache.
     */
    private static final String LINK = "http://m.shop.example/share/invite?t=0&pid=1";
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Null until that platform's first share; getPlatform answers null for a name it does not
     * know, so only the five platform names may be passed.
     */
    private static Platform.ShareParams shared(String platform) {
        return ShareSDK.getPlatform(platform).getShareParams();
    }

    /** Opens the ranking's share sheet and picks a platform on it. */
    private static void share(Activity screen, int platform) {
        // Clicking this view opens the sheet, and the newest dialog is taken to be that sheet, so
        // each call picks from the sheet it just opened.
        screen.findViewById(R.id.txt_yj).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(platform).performClick();
    }

    @Test
    public void theRankingsInviteLinkReachesWechat() throws Exception {
        shop.login(app, "13800000001", "123456");
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class).setup().get();
        share(rank, R.id.lin_wechat);
        // The share may complete after the click rather than during it, so the parameters are
        // awaited before they are read.
        ShopServerRule.await(() -> shared(Wechat.NAME) != null);
        Platform.ShareParams wechat = shared(Wechat.NAME);
        assertEquals(LINK, wechat.getUrl());
        assertEquals("领券购物更省钱", wechat.getTitle());
        assertEquals("领优惠券、一元夺宝，邀请好友一起赚", wechat.getText());
        assertEquals("http://static.shop.example/share/invite.png", wechat.getImageUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertNull(shared(WechatMoments.NAME));
    }

    @Test
    public void todaysTemplateIsSharedFromTheCacheEvenOffline() throws Exception {
        shop.login(app, "13800000001", "123456");
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class).setup().get();
        share(rank, R.id.lin_qq);
        ShopServerRule.await(() -> shared(QQ.NAME) != null);
        // The QQ platforms carry the link as the title URL, while the WeChat ones carry it as the
        // URL.
        assertEquals(LINK, shared(QQ.NAME).getTitleUrl());

        // From here on the server is unreachable, and these shares are read without waiting, so
        // they can only come from the template cached by the first share.
        shop.offline();
        share(rank, R.id.lin_qq_zone);
        assertEquals(LINK, shared(QZone.NAME).getTitleUrl());
        share(rank, R.id.lin_we_chat_frinds);
        assertEquals(LINK, shared(WechatMoments.NAME).getUrl());
        share(rank, R.id.lin_we_bo);
        // Weibo has no separate link field, so the link is appended to the text.
        assertEquals("领优惠券、一元夺宝，邀请好友一起赚" + LINK, shared(SinaWeibo.NAME).getText());
    }

    @Test
    public void anOlderTemplateIsFetchedAgainAndALoggedOutShareAsksForTheLogin() throws Exception {
        ShareDbHelper cache = ShareDbHelper.getInstance(app);
        // Updating first and inserting only when no row changed leaves a type-0 row with the old
        // link and an early date, whatever earlier tests stored.
        if (cache.shareUpdate("1", "fx_url", "旧", "", "http://m.shop.example/old", "2000-01-01", "旧", "0") == 0) {
            cache.shareInsert("1", "fx_url", "旧", "", "http://m.shop.example/old", "2000-01-01", "旧", "0");
        }
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class).setup().get();
        share(rank, R.id.lin_qq);
        // Nobody logged in, so the share starts the login screen instead of reaching QQ.
        ShopServerRule.await(() -> shadowOf(rank).peekNextStartedActivity() != null);
        assertEquals(LoginActivit01.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
        assertNull(shared(QQ.NAME));
        try (Cursor cached = cache.selectByType("0")) {
            cached.moveToFirst();
            // The old row now holds the server's current link, although the share itself was
            // refused.
            assertEquals("http://m.shop.example/share/invite", cached.getString(cached.getColumnIndex(ShareDbHelper.SHARE_REDIRECT_URL)));
        }
    }

    @Test
    public void aShareAfterLogOutAsksForTheLoginThoughTodaysTemplateIsCached() throws Exception {
        shop.login(app, "13800000001", "123456");
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class).setup().get();
        share(rank, R.id.lin_qq);
        ShopServerRule.await(() -> shared(QQ.NAME) != null);
        // The cached template survives this, but the next share must still ask for a login.
        SharedPreferencesUtil.getIntanst().cleanSP(app); // logged out
        share(rank, R.id.lin_qq_zone);
        ShopServerRule.await(() -> shadowOf(rank).peekNextStartedActivity() != null);
        assertEquals(LoginActivit01.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
        assertNull(shared(QZone.NAME));
    }
}
