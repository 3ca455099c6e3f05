/*
 * Robolectric tests of the points mall, from the personal centre tab through an exchange to the
 * exchange records. Screens are chained with next, which takes the intent the previous activity
 * just started, checks its target class and builds it, so each step must already have started its
 * screen when next is called. Results are checked both in the UI, polled with
 * ShopServerRule.await, and in the rule's store tables: user score, goods stock, exchange
 * addresses and records.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.model.IntegralMallProductBaen;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopapi.Store;

/** The points mall from the personal centre: goods, exchange to an address, records and their details. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {
    /**
     * Public for JUnit; each test logs in through it and reads its store.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * It does not poll, so the start must already have happened, either during the click or before
     * an earlier await.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's main screen on its last tab, the personal centre, once the tabs have shown. */
    static MainActivity personalCentre() throws InterruptedException {
        // Package-private and static, so callable from other tests in this package; tab4 is
        // clicked only after it has become visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab4).performClick();
        return main;
    }

    /**
     * Reads one column as text from the row of the table whose id column equals the given id.
     */
    private String field(String table, String id, String field) {
        return Store.text(shop.store().find(table, "id", id), field);
    }

    @Test
    public void anExchangeTakesPointsAndStockAndShowsInTheRecords() throws Exception {
        shop.login(context, "13800000001", "123456");
        MainActivity main = personalCentre();
        main.findViewById(R.id.txt_integral_mall).performClick();
        IntegralMallActivity mall = next(main, IntegralMallActivity.class);
        ListView goods = mall.findViewById(R.id.list_view);
        ShopServerRule.await(() -> goods.getAdapter() != null);
        // Four goods once the load-more footer is subtracted from the adapter count.
        assertEquals("4 无线蓝牙耳机 入耳式运动款", goods.getAdapter().getCount() - goods.getFooterViewsCount() + " "
                + ((IntegralMallProductBaen) goods.getAdapter().getItem(0)).getTitle());
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.txt_dh).performClick();
        IntegralDhDetailsActivity details = next(mall, IntegralDhDetailsActivity.class);
        details.findViewById(R.id.txt_dh).performClick();
        IntegraDhAddressActivity address = next(details, IntegraDhAddressActivity.class);
        ShopServerRule.await(() -> text(address, R.id.txt_user_name).equals("小明"));
        address.findViewById(R.id.re_addr).performClick();
        // The picker lists two addresses; choosing the second replaces the default 小明 with 王丽 on
        // the exchange screen.
        ViewGroup addresses = next(address, ReceiptAddressActivity.class).findViewById(R.id.lin_address);
        ShopServerRule.await(() -> addresses.getChildCount() == 2);
        addresses.getChildAt(1).findViewById(R.id.lin_item).performClick();
        ShopServerRule.await(() -> text(address, R.id.txt_user_name).equals("王丽"));
        address.findViewById(R.id.txt_ok).performClick();
        // The store is checked only after the confirmation dialog with txt_qw is up.
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_qw) != null);
        // After the exchange user 1 has 50 points, goods 1 has 11 in stock and the stored exchange
        // address carries the picked name 王丽.
        assertEquals("50 11 王丽", field("users", "1", "score") + " " + field("exchange_goods", "1", "quantity") + " "
                + Store.text(shop.store().find("exchange_addresses", "ep_id", "4"), "re_name"));
        // Tapping txt_qw moves on to the exchange records.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_qw).performClick();

        IntegralDhRecordActivity records = next(address, IntegralDhRecordActivity.class);
        ListView list = records.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // Three records, the one just exchanged first and awaiting shipment.
        assertEquals("3 无线蓝牙耳机 入耳式运动款 待发货", list.getAdapter().getCount() - list.getFooterViewsCount() + " "
                + ((TextView) row.findViewById(R.id.txt_title)).getText() + " " + ((TextView) row.findViewById(R.id.txt_fh_status)).getText());
        // Row 2 is a shipped record; its details show the carrier, the receiver and the tracking
        // number.
        list.getAdapter().getView(2, null, list).findViewById(R.id.re_item).performClick();
        IntegralDhRecordDetailsActivity sent = next(records, IntegralDhRecordDetailsActivity.class);
        ShopServerRule.await(() -> text(sent, R.id.txt_wlgs).equals("韵达快递"));
        assertEquals("小明 4300123456789", text(sent, R.id.txt_user_name) + " " + text(sent, R.id.txt_ydbh));
    }

    @Test
    public void recordsThatArriveAfterAnEmptyListShowOnRefresh() throws Exception {
        shop.login(context, "13800000001", "123456");
        // User 1's records are held aside so the first load finds none and they can be put back
        // before the refresh.
        List<JsonObject> mine = shop.store().where("exchange_records", "uid", "1");
        shop.store().table("exchange_records").removeAll(mine);
        IntegralDhRecordActivity records = Robolectric.buildActivity(IntegralDhRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        // An empty list shows a row carrying txt_ljdb instead of records.
        ShopServerRule.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.txt_ljdb) != null);
        shop.store().table("exchange_records").addAll(mine);
        // onRefresh is called directly with the refresh view, so the records restored above are
        // fetched.
        records.onRefresh(records.findViewById(R.id.refresh_view));
        ShopServerRule.await(() -> list.getChildAt(0).findViewById(R.id.txt_title) != null);
        // Both restored records show, footer excluded.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** With no address marked default the first one shows, and the exchange goes to it. */
    @Test
    public void anExchangeWithoutADefaultAddressGoesToTheOneShown() throws Exception {
        shop.login(context, "13800000001", "123456");
        // Sets def to 0 on address 1 so it is no longer marked default.
        shop.store().find("addresses", "id", "1").addProperty("def", "0");
        IntegraDhAddressActivity address = Robolectric.buildActivity(IntegraDhAddressActivity.class, new Intent(context,
                IntegraDhAddressActivity.class).putExtra("goods_id", "2").putExtra("time", "1767312000")).setup().get();
        // Waits until some address name shows, whichever one the screen picked.
        ShopServerRule.await(() -> text(address, R.id.txt_user_name).length() > 0);
        address.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_qw) != null);
        // The exchange address stored for ep_id 4 carries the same name the screen showed.
        assertEquals(text(address, R.id.txt_user_name), Store.text(shop.store().find("exchange_addresses", "ep_id", "4"), "re_name"));
    }
}
