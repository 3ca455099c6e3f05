/*
 * Tests the campaign and invite screens, and the custom link scheme of the web pages, against the
 * ShopServerRule store and the ShareSDK platforms. A share is observed through each platform's
 * last share params. share() notes the params object before the click and waits for a different
 * one, so each of two shares to the same channel is seen. The web tests call the WebViewClient
 * captured by Robolectric's shadow directly and then read the intent it started, so no page is
 * really loaded. A guest's share click goes to the login screen instead of sharing.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Invite and campaign pages: the campaign list, the invite page and its shares, the H5 pages' bridges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignPagesTest {
    private static final String INVITE_LINK = "http://m.shop.example/share/invite?t=0&pid=1";
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the share sheet with the click, picks a channel, and gives what that channel shared once it has. */
    private Platform.ShareParams share(Runnable opener, int channel, String platform) throws Exception {
        Platform target = ShareSDK.getPlatform(platform);
        // Compared by reference below, so a new params object is noticed even when its contents
        // equal the previous share's. That is how a second identical share is told apart from the
        // first.
        Platform.ShareParams before = target.getShareParams();
        opener.run();
        // The opener must have shown the share sheet by the time it returns, because the sheet is
        // taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        ShopServerRule.await(() -> target.getShareParams() != before);
        return target.getShareParams();
    }

    @Test
    public void findListsTheRunningCampaignsAndTheInvitePageSharesTheUsersLinkOnEveryUse() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        // The campaign rows live inside a fragment hosted at lin_content_02, so they are reached
        // through that fragment's view.
        LinearLayout rows = find.getFragmentManager().findFragmentById(R.id.lin_content_02).getView().findViewById(R.id.lin_content);
        ShopServerRule.await(() -> rows.getChildCount() > 0);
        assertEquals(3, rows.getChildCount());
        String[] titles = {"新人专享：一元夺宝", "邀请好友 赚佣金", "晒单赢福分"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) rows.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        ((ScrollView) rows.getParent().getParent().getParent()).scrollTo(0, ((View) rows.getParent()).getTop());
        Screens.shot(find, "find_campaigns");
        rows.getChildAt(1).performClick();
        Intent campaign = shadowOf(find).getNextStartedActivity();
        assertEquals(IntentTaoBaoWebViewActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("http://m.shop.example/activity/invite", campaign.getStringExtra("url"));
        find.findViewById(R.id.lin_make).performClick();
        assertEquals(InvitationPoliteActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

        InvitationPoliteActivity invite = Robolectric.buildActivity(InvitationPoliteActivity.class).setup().get();
        invite.findViewById(R.id.lin_details).performClick();
        assertEquals(ActivityDetailsActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        Runnable polite = () -> invite.findViewById(R.id.txt_invitation_polite).performClick();
        // The same link shared twice shows the page builds the share on each tap; the QQ params
        // stay null because only WeChat was picked.
        assertEquals(INVITE_LINK, share(polite, R.id.lin_wechat, Wechat.NAME).getUrl());
        assertEquals(INVITE_LINK, share(polite, R.id.lin_wechat, Wechat.NAME).getUrl());
        assertNull(ShareSDK.getPlatform(QQ.NAME).getShareParams());
    }

    @Test
    public void shareToEarnAndInviteFriendsShareTheUsersLinkAndSendAGuestToLogIn() throws Exception {
        Activity guest = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        guest.findViewById(R.id.btn_invite).performClick();
        // As a guest, picking QQ opens the login screen instead of sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        assertEquals(LoginActivit01.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        shop.login(context, "13800000001", "123456");
        Activity friends = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The friends page shares a path link while the earn page shares the query link; both are
        // pinned as they stand.
        assertEquals("http://m.shop.example/share/invite/1",
                share(() -> friends.findViewById(R.id.btn_invite).performClick(), R.id.lin_qq, QQ.NAME).getTitleUrl());
        Activity money = Robolectric.buildActivity(TurnMoneyActivity.class).setup().get();
        assertEquals(INVITE_LINK, share(() -> money.findViewById(R.id.btn_invite).performClick(), R.id.lin_qq, QQ.NAME).getTitleUrl());
    }

    @Test
    public void theH5PagesBridgesLeadWhereTheCodeSays() throws Exception {
        shop.login(context, "13800000001", "123456");
        Intent page = new Intent().putExtra("url", "http://m.shop.example/app/dbmj").putExtra("title", "夺宝秘笈");
        ActivityListDetailsActivity details = Robolectric.buildActivity(ActivityListDetailsActivity.class, page).setup().get();
        WebView web = details.findViewById(R.id.web_view);
        assertEquals("http://m.shop.example/app/dbmj", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each row holds the link, the simple name of the activity it must start, the extra's key
        // and the extra's expected value. For goods links, the text after ? becomes the id extra.
        String[][] bridges = {
                {"toyun://callCamera", "TheSunActivity", "status", "person"},
                {"toyun://share", "TheSunActivity", "status", "person"},
                {"toyun://recharge", "UserRechargeActivity", "type", "activity_url"},
                {"toyun://goods_info?15", "ProductDetailsActivity", "id", "15"},
                {"toyun://coupon_goods_detail?27", "CouponProductDetailsActivity", "id", "27"}};
        for (String[] bridge : bridges) {
            // true means the client handled the link itself, so the web view loads nothing.
            assertTrue(client.shouldOverrideUrlLoading(web, bridge[0]));
            Intent next = shadowOf(details).getNextStartedActivity();
            assertEquals(bridge[0], "com.prilemex.pp.activity." + bridge[1], next.getComponent().getClassName());
            assertEquals(bridge[0], bridge[3], next.getStringExtra(bridge[2]));
        }
        // The recharge bridge leaves the static type field set to this value.
        assertEquals("activity_yes", ActivityListDetailsActivity.type);
        // The shopcart link carries a quoted JSON goods object; its shenyurenshu of 30 has to
        // reach the add-to-cart dialog's remaining count.
        assertTrue(client.shouldOverrideUrlLoading(web, "toyun://shopcart?'{\"id\":\"9\",\"title\":\"iPhone\",\"shenyurenshu\":\"30\"}'"));
        assertEquals("剩余30人次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_sy_rc)).getText().toString());
        // Plain http links return false, so the web view navigates to them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://m.shop.example/app/next"));
        // A download is handed on as an ACTION_VIEW intent and is not fetched by the page.
        shadowOf(web).getDownloadListener().onDownloadStart("http://m.shop.example/app.apk", "", "", "", 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());

        Runnable invite = () -> client.shouldOverrideUrlLoading(web, "toyun://invite");
        // Moments is shared twice for the same reason as on the invite page.
        assertEquals(INVITE_LINK, share(invite, R.id.lin_we_chat_frinds, WechatMoments.NAME).getUrl());
        assertEquals(INVITE_LINK, share(invite, R.id.lin_we_chat_frinds, WechatMoments.NAME).getUrl());

        Activity noTitle = Robolectric.buildActivity(NoTitleWebViewActivity.class,
                new Intent().putExtra("url", "http://m.shop.example/app/invite_friend")).setup().get();
        WebView full = noTitle.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(full);
        // The no-title page also loads plain links itself and starts no screen for them.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(full, "http://m.shop.example/app/other"));
        assertNull(shadowOf(noTitle).getNextStartedActivity());
        shadow.getWebViewClient().shouldOverrideUrlLoading(full, "toyun://invite");
        // Here the invite link opens the share sheet; the sheet's QQ entry is used to identify it.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq) != null);
    }
}
