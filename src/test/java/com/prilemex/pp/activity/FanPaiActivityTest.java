/*
 * Tests the newbie task cards for logged-in users. Each card shows its done mark, its points and a
 * flip side, and its button opens the profile editor, the QQ group or a share. open logs in
 * through the shop rule and waits until all three cards are laid out. card and flip address a card
 * by its child index in the grid. Store rows are edited before open, so each user's points and
 * done state come from that data.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.Collocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** The newbie task cards: points and done state per user, flip, complete the profile, join the QQ group, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanPaiActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The wait counts laid-out children, not adapter rows, so the cards are real views before card
     * reads them.
     */
    private FanPaiActivity open(String mobile, String password) throws Exception {
        shop.login(context, mobile, password);
        FanPaiActivity activity = Robolectric.buildActivity(FanPaiActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        ShopServerRule.await(() -> grid.getChildCount() == 3);
        return activity;
    }

    /**
     * Child index equals adapter position only while the grid is scrolled to the top, which holds
     * here because all three cards are children.
     */
    private View card(FanPaiActivity activity, int position) {
        return ((GridView) activity.findViewById(R.id.grid_view)).getChildAt(position);
    }

    private void flip(FanPaiActivity activity, int position) {
        card(activity, position).findViewById(R.id.lin_01).performClick();
        // Advances the main looper by one second so that delayed work posted by the click runs
        // before the card is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cardsShowTheUsersTasksAndFlipToTheProfileScreenAndTheDailyShare() throws Exception {
        // A blank home address leaves user 1's profile incomplete. The points read 350 and the
        // profile card, index 0, is not marked done.
        shop.store().find("users", "id", "1").addProperty("home_address", "");
        FanPaiActivity activity = open("13800000001", "123456");
        assertEquals("350", ((TextView) activity.findViewById(R.id.txt_fufen)).getText().toString());
        assertEquals(View.VISIBLE, card(activity, 1).findViewById(R.id.lin_ywc_01).getVisibility());
        flip(activity, 0);
        flip(activity, 2);
        assertEquals("完善个人信息", ((TextView) card(activity, 0).findViewById(R.id.txt_title_01)).getText().toString());
        assertEquals("50", ((TextView) card(activity, 0).findViewById(R.id.txt_fufen_01)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_hd03).getVisibility());
        Screens.shot(activity, "fan_pai");

        card(activity, 0).findViewById(R.id.btn_01).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("fanpai", profile.getStringExtra("type"));

        // The share runs after the QQ option is picked in the dialog. The test waits for share
        // params, then checks that the invite link carries the user's id as pid.
        card(activity, 2).findViewById(R.id.btn_01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        assertEquals("http://m.shop.example/share/invite?t=0&pid=1", ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl());
    }

    @Test
    public void theProfileTaskIsDoneOnceTheProfileIsFullCreditedOnceAndJoiningTheGroupNeedsQq() throws Exception {
        JsonObject user = shop.store().find("users", "id", "1");
        // Filling all four fields completes the profile, so the points read 400, which is 350 plus
        // the 50 shown on the profile card.
        for (String field : new String[]{"sex", "birth_day", "now_address", "home_address"}) {
            user.addProperty(field, "x");
        }
        FanPaiActivity activity = open("13800000001", "123456");
        TextView points = activity.findViewById(R.id.txt_fufen);
        assertEquals("400", points.getText().toString());
        assertEquals(View.VISIBLE, card(activity, 0).findViewById(R.id.lin_ywc_01).getVisibility());
        // Clearing the text and sending the notice forces a reload. Getting 400 again, not 450,
        // and two task_done rows show that the profile credit was given once.
        points.setText("");
        activity.notifyAllActivity(Collocation.NOTICE_FAN_PAI);
        ShopServerRule.await(() -> points.getText().length() > 0);
        assertEquals("400", points.getText().toString());
        assertEquals(2, shop.store().where("task_done", "uid", "1").size());

        // The second user's profile card is not done, but the share card is.
        FanPaiActivity other = open("13800000002", "654321");
        assertEquals(View.GONE, card(other, 0).findViewById(R.id.lin_ywc_01).getVisibility());
        assertEquals(View.VISIBLE, card(other, 2).findViewById(R.id.lin_ywc_01).getVisibility());
        flip(other, 1);
        card(other, 1).findViewById(R.id.btn_01).performClick();
        // Without a QQ package the join button only shows a toast.
        assertEquals("您还未安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // After the package is registered with the shadow package manager, the same button starts
        // an activity whose URI has the mqqopensdkapi scheme.
        shadowOf(context.getPackageManager()).installPackage(qq);
        card(other, 1).findViewById(R.id.btn_01).performClick();
        assertEquals("mqqopensdkapi", shadowOf(other).getNextStartedActivity().getData().getScheme());
    }
}
