/*
 * Exercises the draw of a sold-out period against the ShopServerRule store, through the main
 * screen's latest-draws list, the details page and the pages that compute the lucky code. Both
 * tests sell period 14 out. The first does it by buying its last three shares through the order
 * API, and the second by writing a buy record and counts straight into the store. latestDraws
 * pauses frames, so countdown redraws run only when the test moves the looper clock. The main
 * field keeps the main screen so its started intents can be read afterwards.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.model.LatestAnnouncementBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopCalls;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.TimeZone;

import shopapi.Store;

/**
 * A sold-out period from the latest draws: its countdown, which fetches the page again when it ends, the
 * winner, the newer period, and the computation of the lucky code (on a phone in China).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncedTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved at construction so restoreZone can put it back after each test; otherwise a changed
     * default zone would carry over into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity main;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The latest draws on the lottery tab of the app's main screen, fetched after the store is changed. */
    private ListView latestDraws(Runnable change) throws InterruptedException {
        // Kept in the field because the first test reads, from this screen, the intent that a list
        // row starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab2 is hidden until the main screen has loaded, so clicking it earlier would not switch
        // tabs.
        ShopServerRule.await(() -> main.findViewById(R.id.tab2).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab2).performClick();
        // The draw's hundredths count down every millisecond: frames are drawn only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The change runs after the lottery tab is open but before the latest draws are requested,
        // so the fetched list already reflects it.
        change.run();
        main.findViewById(R.id.txt_announced).performClick();
        // awaitFrames is used instead of await because frames are paused. The condition also
        // requires the first item to be a LatestAnnouncementBaen, so an adapter that is set but
        // holds other items does not count.
        ShopServerRule.awaitFrames(() -> main.findViewById(R.id.list_view) != null && ((ListView) main.findViewById(R.id.list_view)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.list_view)).getAdapter().getItem(0) instanceof LatestAnnouncementBaen);
        return main.findViewById(R.id.list_view);
    }

    @Test
    public void aSoldOutPeriodCountsDownThenShowsItsWinnerAndHowTheCodeWasDrawn() throws Exception {
        // Only this test changes the zone; restoreZone puts the saved one back after it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        String cart = "[{\"buy_num\":\"3\",\"id\":\"14\"}]";
        ShopCalls.api(RequestUrl.ORDER_SUBMIT, "access_token", token, "cart_list", cart);
        // Paying 3 from the balance buys the last three shares of period 14, and the answer must
        // carry pay_type default.
        assertEquals("default", ShopCalls.api(RequestUrl.ORDER_PAY, "access_token", token, "cart_list", cart, "use_money", "3",
                "total_money", "3.00").getAsJsonObject("data").get("pay_type").getAsString());
        ListView latest = latestDraws(() -> { });
        // k_status 2 is the state while the countdown runs; the second test sees it turn to 1 once
        // a winner is set.
        assertEquals("2", ((LatestAnnouncementBaen) latest.getAdapter().getItem(0)).getK_status());
        // Moving the clock 50 ms draws a paused frame, so the first row is laid out before its
        // picture is clicked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        latest.getChildAt(0).findViewById(R.id.img_top).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("14", opened.getStringExtra("id"));

        JsonObject period = shop.store().find("periods", "id", "14");
        // The end time is set in epoch seconds, 8 s from now, on the store's row before the
        // details page loads it.
        long end = System.currentTimeMillis() / 1000 + 8;
        period.addProperty("q_end_time", String.valueOf(end));
        Activity page = Robolectric.buildActivity(ProductDetailsActivity01.class, opened).setup().get();
        ShopServerRule.awaitFrames(() -> text(page, R.id.txt_status).equals("正在揭晓"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_ring).getVisibility());
        assertEquals("[第2期]正在进行中.....", text(page, R.id.txt_status01));
        page.findViewById(R.id.btn_qian_wang).performClick();
        Intent newer = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), newer.getComponent().getClassName());
        assertEquals("2", Store.text(shop.store().find("periods", "id", newer.getStringExtra("id")), "qishu"));

        // Real wall-clock time has to pass the end, since the store's period compares against it.
        // Idling the looper for 9 s then lets the page's countdown run out and fetch again.
        while (System.currentTimeMillis() / 1000 < end) {
            Thread.sleep(100);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        ShopServerRule.awaitFrames(() -> page.findViewById(R.id.lin_finish).getVisibility() == View.VISIBLE);
        String code = Store.text(period, "q_user_code");
        // The winner is found through the period's q_uid in users, so the page must show that
        // user's name, not the id.
        assertEquals(Store.text(shop.store().find("users", "id", Store.text(period, "q_uid")), "username"), text(page, R.id.txt_win_user));
        assertEquals(code, text(page, R.id.txt_luck_code));
        Screens.shot(page, "announced");

        page.findViewById(R.id.txt_pro_details01).performClick();
        assertEquals(SelectSumDetailsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.txt_pro_details).performClick();
        Activity sums = Robolectric.buildActivity(SelectSumResultActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        LinearLayout rows = sums.findViewById(R.id.lin).findViewById(R.id.lin_content);
        // The page must lay out 100 rows, the buy times that the lucky code is summed from.
        ShopServerRule.awaitFrames(() -> rows.getChildCount() == 100);
        assertEquals("小明", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_user)).getText().toString());
        long sum = 0;
        // The shown numbers are added up as longs to recompute the sum independently of the page.
        for (int i = 0; i < 100; i++) {
            sum += Long.parseLong(((TextView) rows.getChildAt(i).findViewById(R.id.txt_account)).getText().toString());
        }
        assertEquals(String.valueOf(sum), text(sums, R.id.txt_code));
        // The lucky code is the sum mod 10 plus 10000001. For example, a sum ending in 7 gives
        // 10000008.
        assertEquals(String.valueOf(sum % 10 + 10000001), code);
        assertEquals(code, text(sums, R.id.txt_luck_code));
    }

    @Test
    public void aRowOfTheLatestDrawsCountsDownThenShowsItsWinner() throws Exception {
        JsonObject period = shop.store().find("periods", "id", "14");
        ListView latest = latestDraws(() -> {
            // The last three shares of period 14 were bought 175 s ago: five seconds of its countdown are left.
            long sold = System.currentTimeMillis() - 175000;
            JsonObject record = new JsonObject();
            record.addProperty("uid", "2");
            record.addProperty("sp_id", "14");
            record.addProperty("gonumber", "3");
            record.addProperty("first_code", "10000008");
            // The time is written as seconds plus three-digit milliseconds: 12345678 ms becomes
            // "12345.678".
            record.addProperty("time", String.format("%d.%03d", sold / 1000, sold % 1000));
            shop.store().insert("buy_records", record);
            // A count of 10 with none left marks the period sold out, and sold_time equals the
            // record's time so the countdown starts from that purchase.
            period.addProperty("canyurenshu", "10");
            period.addProperty("shenyurenshu", "0");
            period.addProperty("sold_time", Store.text(record, "time"));
        });
        LatestAnnouncementBaen row = (LatestAnnouncementBaen) latest.getAdapter().getItem(0);
        assertEquals("14", row.getId());
        assertEquals("2", row.getK_status());
        // The row's q_user fills only after the countdown ends and the list is fetched again, so
        // this wait also covers that refetch.
        ShopServerRule.awaitFrames(() -> !((LatestAnnouncementBaen) latest.getAdapter().getItem(0)).getQ_user().isEmpty());
        row = (LatestAnnouncementBaen) latest.getAdapter().getItem(0);
        assertEquals("1", row.getK_status());
        assertEquals(Store.text(shop.store().find("users", "id", Store.text(period, "q_uid")), "username"), row.getQ_user());
        assertEquals(Store.text(period, "q_user_code"), row.getQ_user_code());
    }
}
