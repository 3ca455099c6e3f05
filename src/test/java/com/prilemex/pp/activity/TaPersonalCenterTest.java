/*
 * Reaches another user's personal page by tapping a commenter's avatar and checks its three tabs:
 * periods, won prizes and sun orders. Each tab refills the same list_view, so row waits for the
 * first item to have the tab's model class. A like on one of their orders is checked both on
 * screen and in the store. The second test switches tabs before the sun orders arrive, then
 * recreates the screen, and checks that each tab still shows its own data.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.SunSharingBaen;
import com.prilemex.pp.model.TaCyRecordBaen;
import com.prilemex.pp.model.YjxBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Another user's page, reached from a comment on a sun order: their periods, prizes and sun orders, one liked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaPersonalCenterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits until the list shows an item of the requested class, which tells the tabs apart since
     * they share one ListView, and returns that first item.
     */
    private static <T> T row(Activity activity, Class<T> type) throws InterruptedException {
        ShopServerRule.await(() -> {
            ListView list = activity.findViewById(R.id.list_view);
            return list.getAdapter() != null && type.isInstance(list.getAdapter().getItem(0)) && list.getChildCount() > 0;
        });
        return type.cast(((ListView) activity.findViewById(R.id.list_view)).getAdapter().getItem(0));
    }

    @Test
    public void theirPeriodsPrizesAndSunOrdersWithALike() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity sun = Robolectric.buildActivity(SunOrderDetailsActivity.class,
                new Intent(context, SunOrderDetailsActivity.class).putExtra("ref_id", "1")).setup().get();
        LinearLayout comments = sun.findViewById(R.id.lin_comment_content);
        // Order 1's single comment is the one whose author page is opened.
        ShopServerRule.await(() -> comments.getChildCount() == 1);
        comments.getChildAt(0).findViewById(R.id.img_head).performClick();
        // The started intent carries whatever the avatar click put in it, and the page is built
        // from it unchanged.
        Intent intent = shadowOf(sun).getNextStartedActivity();
        Activity ta = Robolectric.buildActivity(TaPersonalCenterActivity.class, intent).setup().get();
        // The nickname loads separately, so it is waited for by its expected value.
        ShopServerRule.await(() -> ((TextView) ta.findViewById(R.id.txt_nick)).getText().toString().equals("夺宝达人"));

        YjxBaen period = row(ta, YjxBaen.class);
        assertEquals("100元话费充值卡 全国通用", period.getTitle());
        assertEquals("20", period.getGonumber());
        assertEquals("1", period.getK_status());
        Screens.shot(ta, "ta-periods");

        ta.findViewById(R.id.txt_cysp).performClick();
        assertEquals("贵州茅台 飞天53度 500ml", row(ta, TaCyRecordBaen.class).getTitle());
        Screens.shot(ta, "ta-prizes");

        ta.findViewById(R.id.txt_sd).performClick();
        SunSharingBaen review = row(ta, SunSharingBaen.class);
        assertEquals("5", review.getId());
        // The order starts unliked with one like, so a successful tap takes the count from "1" to
        // "2".
        assertEquals("false", review.getIs_zan());
        ListView list = ta.findViewById(R.id.list_view);
        TextView likes = list.getChildAt(0).findViewById(R.id.txt_zan_num);
        assertEquals("1", likes.getText().toString());
        list.getChildAt(0).findViewById(R.id.lin_zan).performClick();
        // Waits on the same TextView instance, which assumes the row is updated in place rather
        // than rebuilt.
        ShopServerRule.await(() -> likes.getText().toString().equals("2"));
        Screens.shot(ta, "ta-sun-orders");
        // Two like rows for order 5: the one seeded with it and this user's.
        assertEquals(2, shop.store().where("sun_zans", "ref_id", "5").size());
    }

    @Test
    public void leavingTheirSunOrdersBeforeTheyLoadOrRemakingTheScreenKeepsItWhole() throws Exception {
        shop.login(context, "13800000001", "123456");
        ActivityController<TaPersonalCenterActivity> screen = Robolectric.buildActivity(TaPersonalCenterActivity.class,
                new Intent(context, TaPersonalCenterActivity.class).putExtra("uid", "22")).setup();
        Activity ta = screen.get();
        row(ta, YjxBaen.class);
        ta.findViewById(R.id.txt_sd).performClick();
        // Switching back to prizes before the sun orders load leaves their response in flight.
        ta.findViewById(R.id.txt_cysp).performClick();
        assertEquals("贵州茅台 飞天53度 500ml", row(ta, TaCyRecordBaen.class).getTitle());
        // Real time lets the backend answer on its own thread, and idling the main looper then
        // runs whatever the late sun-order response posted.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();

        ta.findViewById(R.id.txt_sd).performClick();
        // The late response must not have left the prizes tab's data in place: the sun-orders tab
        // still loads its own rows.
        assertEquals("5", row(ta, SunSharingBaen.class).getId());
        // After a recreate the screen opens on the periods tab again.
        Activity again = screen.recreate().get();
        assertEquals("100元话费充值卡 全国通用", row(again, YjxBaen.class).getTitle());
    }
}
