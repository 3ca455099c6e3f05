/*
 * Tests the lottery screens and the local cart in DBHelper that they all add to. Goods are found
 * by hot or typed words, by tips, and by the ten-yuan and preferred areas. The cart then checks
 * its rows with the server and checks out to payment. The helpers unwrap list adapters, build row
 * views and dump the cart as "period:amount" rows, so each test asserts what the screens show next
 * to what is stored. Some steps call the shop API directly to pin down search filters, hot words,
 * payment and the cart check. Pull-down gestures run with the server offline and online to test
 * reloads that fail.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.prilemex.pp.test.ShopCalls.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.PullToRefreshLayout;
import com.prilemex.pp.db.DBHelper;
import com.prilemex.pp.fragment.ShoppingCartFrament;
import com.prilemex.pp.noviceguide.NewbieGuideManager;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The lottery search with its hot words and history, the buying tips, the ten-yuan and preferred areas and the
 * latest draws, each adding to the local cart; the cart checks its goods with the server and checks out to payment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotterySearchTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is set by a test before openCart, which hosts the cart fragment in it.
     */
    private MainActivity main;

    @Before
    public void freshCart() {
        // Nulling the singleton makes the next getInstance build a helper for this test's
        // application, so no helper carries over from an earlier test.
        ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
    }

    private static ListAdapter rows(Activity activity, int id) {
        AbsListView list = activity.findViewById(id);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Lists with header or footer views wrap their adapter. Unwrapping it lets counts and
        // positions refer only to data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(Activity activity, int id) {
        // Returns -1 when the list or its adapter is missing, so a wait for a count of 0 cannot
        // pass before the list is loaded.
        return rows(activity, id) == null ? -1 : rows(activity, id).getCount();
    }

    private static View row(Activity activity, int id, int position) {
        // Builds a new row view for the position. Clicks on its children reach the adapter's
        // listeners without the row being attached.
        return rows(activity, id).getView(position, null, activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The local cart as "period:amount" rows. */
    private String cart() {
        // Rows are joined by single spaces in the order the helper returns them, e.g. "14:2 10:1".
        // The cursor is closed after reading.
        Cursor cursor = DBHelper.getInstance(context).selectAll();
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(rows.length() == 0 ? "" : " ").append(cursor.getString(cursor.getColumnIndex("proId")))
                    .append(':').append(cursor.getString(cursor.getColumnIndex("proNum")));
        }
        cursor.close();
        return rows.toString();
    }

    /** The lottery cart, hosted by the main screen (no screen of the app hosts it: the cart tab is the Taobao cart). */
    private Activity openCart() throws InterruptedException {
        ShoppingCartFrament cart = new ShoppingCartFrament(new TextView(main));
        // commitNow creates the fragment's view at once, so the list can be found through main
        // before the wait.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        ShopServerRule.await(() -> count(main, R.id.list_view) > 0);
        return main;
    }

    @Test
    public void aHotWordFindsGoodsThatTheCartChecksAndChecksOutToPayment() throws Exception {
        shop.login(context, "13800000001", "123456");
        SharedPreferencesUtil.getIntanst().set(context, NewbieGuideManager.PERSON_TAG, "false");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visible tab4 is taken as the sign that the main screen has finished loading before
        // other screens are built.
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        ClassifySearchActivity search = Robolectric.buildActivity(ClassifySearchActivity.class).setup().get();
        ShopServerRule.await(() -> count(search, R.id.grid_view1) == 8);
        assertEquals("话费", text(row(search, R.id.grid_view1, 1), R.id.txt_biao_qian));
        Screens.shot(search, "lottery-search-hot");
        row(search, R.id.grid_view1, 1).findViewById(R.id.txt_biao_qian).performClick();

        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Both the count and a non-null first item must be in place before titles are read.
        ShopServerRule.await(() -> count(found, R.id.list_view) == 2 && rows(found, R.id.list_view).getItem(0) != null);
        assertEquals("[第1期]10元话费充值卡 全国通用", text(row(found, R.id.list_view, 0), R.id.txt_title));
        Screens.shot(found, "lottery-search-found");
        // Adding row 0 twice raises period 14 to 2, and row 1 adds period 10 once.
        row(found, R.id.list_view, 0).findViewById(R.id.img_add_cart).performClick();
        row(found, R.id.list_view, 0).findViewById(R.id.img_add_cart).performClick();
        row(found, R.id.list_view, 1).findViewById(R.id.img_add_cart).performClick();
        assertEquals("14:2 10:1", cart());
        // The badge counts cart rows, not units: two rows hold three units.
        assertEquals("2", ((TextView) found.findViewById(R.id.txt_show)).getText().toString());
        found.findViewById(R.id.re_shopping).performClick();

        Activity cart = openCart();
        ShopServerRule.await(() -> count(cart, R.id.list_view) == 2);
        assertEquals("已选2件", ((TextView) cart.findViewById(R.id.txt_money)).getText().toString());
        Screens.shot(cart, "lottery-cart");
        View first = row(cart, R.id.list_view, 0);
        // Two taps on plus take period 14 from 2 to 3. Deleting the second row then removes period
        // 10.
        first.findViewById(R.id.txt_add).performClick();
        first.findViewById(R.id.txt_add).performClick();
        assertEquals("14:3 10:1", cart());
        row(cart, R.id.list_view, 1).findViewById(R.id.re_delete).performClick();
        assertEquals("14:3", cart());
        cart.findViewById(R.id.btn_js).performClick();
        ShopServerRule.await(() -> shadowOf(cart).peekNextStartedActivity() != null);

        // The checkout starts payment with type "yes". The single pay line shows the 3 units of
        // period 14.
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals("yes", checkout.getStringExtra("type"));
        PayDetailsActivity pay = Robolectric.buildActivity(PayDetailsActivity.class, checkout).setup().get();
        View line = ((android.view.ViewGroup) pay.findViewById(R.id.lin_pro_content)).getChildAt(0);
        assertEquals("10元话费充值卡 全国通用", text(line, R.id.txt_title));
        assertEquals("3", text(line, R.id.txt_renci));
        Screens.shot(pay, "lottery-pay");
        pay.findViewById(R.id.btn_ok).performClick();
        ShopServerRule.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // After paying for the 3 units, period 14's shenyurenshu reads "0" in the store.
        assertEquals("0", shop.store().find("periods", "id", "14").get("shenyurenshu").getAsString());
    }

    @Test
    public void tipsTenYuanAndPreferredAreasAddToTheCartAndTheLatestDrawsList() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        IndianaTipsActivity tips = Robolectric.buildActivity(IndianaTipsActivity.class).setup().get();
        // The tips screen keeps its modules in the private "list" field, read by reflection. Four
        // are awaited, and one tip adds period 15.
        ShopServerRule.await(() -> ReflectionHelpers.<List<?>>getField(tips, "list").size() == 4);
        Screens.shot(tips, "lottery-tips");
        tips.findViewById(R.id.txt_indiana_02).performClick();
        assertEquals("15:1", cart());

        TenAreaActivity ten = Robolectric.buildActivity(TenAreaActivity.class, new Intent().putExtra("type", "ten")).setup().get();
        ShopServerRule.await(() -> count(ten, R.id.list_view) == 1);
        assertEquals("[第1期]戴森 Supersonic 吹风机 HD15", text(row(ten, R.id.list_view, 0), R.id.txt_title));
        Screens.shot(ten, "lottery-ten");
        row(ten, R.id.list_view, 0).findViewById(R.id.img_add_cart).performClick();
        // The ten-yuan row goes in after period 15, so the cart reads in insertion order.
        assertEquals("15:1 11:1", cart());
        TenAreaActivity preferred = Robolectric.buildActivity(TenAreaActivity.class, new Intent().putExtra("type", "youxuan")).setup().get();
        ShopServerRule.await(() -> count(preferred, R.id.list_view) == 3);
        assertEquals("优选商品", ((TextView) preferred.findViewById(R.id.txt_title)).getText().toString());

        LatestAnnouncementActivity latest = Robolectric.buildActivity(LatestAnnouncementActivity.class).setup().get();
        ShopServerRule.await(() -> count(latest, R.id.list_view) > 0);
        assertEquals("Apple iPhone 15 128G 全网通手机", ((com.prilemex.pp.model.LatestAnnouncementBaen)
                rows(latest, R.id.list_view).getItem(0)).getTitle());
        Screens.shot(latest, "lottery-latest");
        latest.finish();
    }

    @Test
    public void aTipTheServerDidNotSendOpensNothing() throws Exception {
        // With module 4 deleted, the list holds three entries, and the fourth image finds nothing
        // to open.
        shop.store().delete("goods_modules", "id", "4");
        IndianaTipsActivity tips = Robolectric.buildActivity(IndianaTipsActivity.class).setup().get();
        ShopServerRule.await(() -> ReflectionHelpers.<List<?>>getField(tips, "list").size() == 3);
        tips.findViewById(R.id.img_04).performClick();
        assertEquals(null, shadowOf(tips).getNextStartedActivity());
    }

    @Test
    public void aTypedWordIsKeptInTheHistoryOnceUntilCleared() throws Exception {
        ClassifySearchActivity search = Robolectric.buildActivity(ClassifySearchActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.lin_history_record).getVisibility());
        ((TextView) search.findViewById(R.id.et_search)).setText("茅台");
        // Both search controls fire with the same word. The rebuilt screen must still show a
        // single history entry.
        search.findViewById(R.id.txt_search).performClick();
        search.findViewById(R.id.img_search).performClick();
        assertEquals("茅台", shadowOf(search).getNextStartedActivity().getStringExtra("key"));

        ClassifySearchActivity again = Robolectric.buildActivity(ClassifySearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.lin_history_record).getVisibility());
        assertEquals(1, count(again, R.id.grid_view));
        assertEquals("茅台", text(row(again, R.id.grid_view, 0), R.id.txt_biao_qian));
        again.findViewById(R.id.txt_clean).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.lin_history_record).getVisibility());
    }

    @Test
    public void theSearchFiltersByWordAndCategoryAndTheCartMovesToTheNewerPeriodOfASoldOutOne() throws Exception {
        JsonObject byCategory = api("search/b_search_action", "cate_id", "3").getAsJsonObject("data");
        // Category 3 returns three ids in server order, and the total matches.
        assertEquals("3 [14, 10, 15]", byCategory.get("total").getAsInt() + " " + ids(byCategory.getAsJsonArray("result")));
        // Matching the key ignores case: an upper-case word still finds one row, and the stored
        // word's hits read 151 afterwards.
        assertEquals("[3]", ids(api("search/b_search_action", "key", "IPHONE").getAsJsonObject("data").getAsJsonArray("result")));
        // Word and category must both match, so this word finds nothing in category 2.
        assertEquals("[]", ids(api("search/b_search_action", "key", "话费", "cate_id", "2").getAsJsonObject("data").getAsJsonArray("result")));
        assertEquals("151", shop.store().find("search_words", "key", "iPhone").get("hits").getAsString());
        api("search/b_search_action", "key", "戴森");
        // A newly searched word appears as the last hot word.
        JsonArray hot = api("search/hot_search").getAsJsonArray("data");
        assertEquals("戴森", hot.get(hot.size() - 1).getAsJsonObject().get("key").getAsString());
        // A cart check without sids returns code "000-1".
        assertEquals("000-1", api("order/valid_cart").get("code").getAsString());

        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        String line = "[{\"id\":\"14\",\"buy_num\":\"3\"}]";
        // Buying all 3 units of period 14 sells it out. The loop keeps the last period of sid 7
        // whose qishu is "2", or null if there is none.
        api("order/a_pay", "access_token", token, "cart_list", line);
        assertEquals("0", api("order/a_pay_submit_105", "access_token", token, "cart_list", line, "total_money", "3.00",
                "use_money", "3").get("code").getAsString());
        String next = null;
        for (JsonObject period : shop.store().where("periods", "sid", "7")) {
            next = "2".equals(period.get("qishu").getAsString()) ? period.get("id").getAsString() : next;
        }
        // Three sids give two rows: sid 7 maps to its newer period and sid 99 returns nothing.
        assertEquals("[" + next + ", 11]", ids(api("order/valid_cart", "sids", "7,5,99").getAsJsonArray("data")));

        // After the cart reloads, the stored row for sold-out period 14 is replaced by the newer
        // period of the same sid. The title shows the second period and the amount becomes 2.
        DBHelper.getInstance(context).insert("14", "7", "3", "0", "10元话费充值卡 全国通用", "", "10.00", "7", "3", "1", "1000",
                "10", "2", "1.00", "10.00");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        Activity cart = openCart();
        ShopServerRule.await(() -> text(row(cart, R.id.list_view, 0), R.id.txt_title).startsWith("[第2期]"));
        assertEquals(next + ":2", cart());
    }

    /** A finger drawn down a pull-to-refresh layout from its top. */
    private static void pullDown(View layout) {
        // Presses at y 20, then moves 20 times by 25 pixels each, with 10 ms of looper time
        // between moves, ending at 20 + 25 × 20 = 520. It then lifts and idles one second for the
        // release.
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, 20 + 25 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 520, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void afterAFailedPullDownThePreferredAreaStillReloads() throws Exception {
        TenAreaActivity preferred = Robolectric.buildActivity(TenAreaActivity.class, new Intent().putExtra("type", "youxuan")).setup().get();
        ShopServerRule.await(() -> count(preferred, R.id.list_view) == 3);
        View layout = preferred.findViewById(R.id.refresh_view);
        // DONE is read from the layout's static field, so the wait compares against the same state
        // value the layout uses.
        int done = ReflectionHelpers.getStaticField(PullToRefreshLayout.class, "DONE");
        // The first pull fails while offline. The test waits for the layout to reach DONE and
        // idles three seconds before going back online.
        shop.offline();
        pullDown(layout);
        ShopServerRule.await(() -> ReflectionHelpers.<Integer>getField(layout, "state") == done);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        shop.online();
        // With no goods marked youxuan, a reload that works empties the list, showing that the
        // second pull reached the server.
        for (JsonObject goods : shop.store().table("goods")) {
            goods.addProperty("youxuan", "0");
        }
        pullDown(layout);
        ShopServerRule.await(() -> count(preferred, R.id.list_view) == 0);
    }

    @Test
    public void aCartReloadThatFailedKeepsItsRowsForSelectAll() throws Exception {
        DBHelper.getInstance(context).insert("14", "7", "3", "0", "10元话费充值卡 全国通用", "", "10.00", "7", "3", "1", "1000",
                "10", "2", "1.00", "10.00");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        ShoppingCartFrament cart = new ShoppingCartFrament(new TextView(main));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        // One stored row shows as one selected item. After the offline pull its toast, the row
        // stays in the list, so select-all can toggle it off to zero.
        TextView chosen = cart.getView().findViewById(R.id.txt_money);
        ShopServerRule.await(() -> "已选1件".equals(chosen.getText().toString()));
        shop.offline();
        ShadowToast.reset();
        pullDown(cart.getView().findViewById(R.id.refresh_view));
        ShopServerRule.await(() -> ShadowToast.getLatestToast() != null);
        cart.getView().findViewById(R.id.ck_all).performClick();
        assertEquals("已选0件", chosen.getText().toString());
    }

    /**
     * Builds the same "[a, b]" form as List.toString from each row's id, so results compare as
     * strings.
     */
    private static String ids(JsonArray rows) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            ids.append(i == 0 ? "" : ", ").append(rows.get(i).getAsJsonObject().get("id").getAsString());
        }
        return "[" + ids + "]";
    }
}
