/*
 * Walks the lottery record screens reached from the personal centre, against the test shop server.
 * The main test checks ongoing and finished periods with their codes, then the win records. It
 * takes a virtual prize to coins, confirms the address for a prize to be sent, and confirms
 * receipt of one already sent, checking the store after each step. Other tests cover a delivery's
 * period label, pull-to-refresh on an empty list, exchanging after the details failed to load
 * offline, and a win arriving after the empty list was shown.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.model.JxzBaen;
import com.prilemex.pp.model.WinningRecordBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopCalls;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** My lottery, from the personal centre's entry: my periods and codes, then each prize taken a step further. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyIndianaTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes the intent the last tap recorded, checks its target class, and builds that screen from
     * it. Call it once per tap, because each call consumes the next recorded intent.
     */
    private static Activity open(Class<? extends Activity> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Object row(Activity activity, int index) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_view);
        // Waits until the position holds an item that is not an Integer and has a laid-out child
        // view, so callers get a real record.
        ShopServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > index
                && !(list.getAdapter().getItem(index) instanceof Integer) && list.getChildCount() > index);
        return list.getAdapter().getItem(index);
    }

    private static View view(Activity activity, int index, int id) {
        // Reads laid-out child views, so a row must already be laid out. Call row for that index
        // first.
        return ((ListView) activity.findViewById(R.id.list_view)).getChildAt(index).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String status(String win) {
        // Reads a win's stored status, which each prize step below changes.
        return shop.store().find("wins", "id", win).get("status").getAsString();
    }

    @Test
    public void periodsCodesAndPrizesTakenStepByStep() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity mine = Robolectric.buildActivity(MyIndianaActivity.class).setup().get();
        Screens.shot(mine, "my-indiana");

        mine.findViewById(R.id.txt_indiana_record).performClick();
        Activity records = open(IndianaRecordsActivity.class, mine);
        JxzBaen selling = (JxzBaen) row(records, 0);
        assertEquals("京东E卡 50元 电子卡", selling.getTitle());
        // gonumber 3 matches the three codes the code dialog lists, the first being 10000005.
        assertEquals("3", selling.getGonumber());
        Screens.shot(records, "indiana-records-on");
        view(records, 0, R.id.txt_select_code).performClick();
        GridView codes = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        ShopServerRule.await(() -> codes.getAdapter() != null);
        assertEquals(3, codes.getAdapter().getCount());
        assertEquals("10000005", codes.getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().dismiss();
        // The finished tab reloads the same list view, so the wait checks the winner's name rather
        // than only a child count.
        records.findViewById(R.id.txt_yjx).performClick();
        ShopServerRule.await(() -> ((ListView) records.findViewById(R.id.list_view)).getChildCount() > 0
                && view(records, 0, R.id.txt_user_name) != null && text(view(records, 0, R.id.txt_user_name)).equals("小明"));
        assertEquals("[第1期]30元话费充值卡 全国通用", text(view(records, 0, R.id.txt_title)));
        Screens.shot(records, "indiana-records-end");

        mine.findViewById(R.id.txt_win_record).performClick();
        Activity wins = open(WinningRecordActivity.class, mine);
        assertEquals("30元话费充值卡 全国通用", ((WinningRecordBaen) row(wins, 0)).getTitle());
        // Called for its waiting only: the fourth record must be laid out before view reads row 3
        // below.
        row(wins, 3);
        Screens.shot(wins, "winning-record");

        // a virtual prize becomes coins
        assertEquals("商品确认", ((TextView) view(wins, 0, R.id.txt_status)).getText().toString());
        view(wins, 0, R.id.txt_status).performClick();
        Activity prize = open(ProductOkActivity.class, wins);
        ShopServerRule.await(() -> ((TextView) prize.findViewById(R.id.txt_title)).length() > 0);
        prize.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm) != null);
        assertEquals("恭喜您，成功兑换30.00泡优币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm)).getText().toString());
        Screens.shot(prize, "product-ok");
        // Worked numbers: the exchanged 30.00 coins are credited to money, taking 120 to 150.00.
        assertEquals("150.00", shop.store().find("users", "id", "1").get("money").getAsString());

        // goods to be sent: the default address is confirmed
        assertEquals("确认收货地址", ((TextView) view(wins, 1, R.id.txt_status)).getText().toString());
        view(wins, 1, R.id.txt_status).performClick();
        Activity address = open(ConfirmAddressActivity.class, wins);
        ShopServerRule.await(() -> ((ListView) address.findViewById(R.id.list_view)).getAdapter() != null);
        address.findViewById(R.id.txt_confirm_address).performClick();
        ShopServerRule.await(() -> address.findViewById(R.id.lin02).getVisibility() == View.VISIBLE);
        Screens.shot(address, "confirm-address");
        // Win 10 is the second row. Confirming its default address sets its stored status to 6.
        assertEquals("6", status("10"));
        view(wins, 1, R.id.re_01).performClick();
        Activity details = open(WinningDetailsActivity.class, wins);
        ShopServerRule.await(() -> ((TextView) details.findViewById(R.id.txt_order_code)).length() > 0);
        Screens.shot(details, "winning-details");

        // goods sent: their delivery, then received
        assertEquals("确认收货", ((TextView) view(wins, 3, R.id.txt_status)).getText().toString());
        // Win 8, the fourth row, is opened through its delivery info, whose tracking number shows
        // once loaded.
        view(wins, 3, R.id.txt_select_info).performClick();
        Activity deliver = open(DeliverGoodsDetailsActivity.class, wins);
        ShopServerRule.await(() -> ((TextView) deliver.findViewById(R.id.txt_bian_hao)).getText().toString().equals("SF1000000016"));
        Screens.shot(deliver, "deliver-goods");
        deliver.findViewById(R.id.btn_ok_shouhuo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> deliver.isFinishing());
        // Confirming receipt sets win 8's status to 30.
        assertEquals("30", status("8"));
    }

    @Test
    public void aDeliveryShowsThePeriodOfItsPrize() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity deliver = Robolectric.buildActivity(DeliverGoodsDetailsActivity.class,
                new Intent(context, DeliverGoodsDetailsActivity.class).putExtra("zj_id", "8")).setup().get();
        ShopServerRule.await(() -> text(deliver.findViewById(R.id.txt_bian_hao)).equals("SF1000000016"));
        assertEquals("[第1期]", text(deliver.findViewById(R.id.txt_qishu)));
    }

    /** Nothing bought yet shows the placeholder row; a share bought meanwhile shows once the list is pulled down. */
    @Test
    public void anEmptyListPulledDownShowsAPeriodBoughtMeanwhile() throws Exception {
        // User 3 has no purchases, so the list starts with the placeholder row.
        shop.login(context, "13800000003", "333333");
        Activity records = Robolectric.buildActivity(IndianaRecordsActivity.class).setup().get();
        ShopServerRule.await(() -> records.findViewById(R.id.txt_ljdb) != null);
        JsonObject bought = new JsonObject();
        bought.addProperty("uid", "3");
        bought.addProperty("sp_id", "3");
        bought.addProperty("gonumber", "2");
        bought.addProperty("first_code", "10004212");
        // The time is seconds since the epoch, so this purchase is the newest.
        bought.addProperty("time", System.currentTimeMillis() / 1000 + ".000");
        shop.store().insert("buy_records", bought);
        View pull = records.findViewById(R.id.refresh_view);
        long down = SystemClock.uptimeMillis();
        // Worked trace: 22 events, 10 ms apart. A down at y 100 is followed by 20 moves of 20 px
        // each to y 500, then an up at y 500. This is a 400 px downward drag from the top.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 200, 100 + 20 * Math.min(i, 20), 0));
        }
        // After the pull, the inserted purchase of period 3 is the first row.
        ShopServerRule.await(() -> text(view(records, 0, R.id.txt_title)).startsWith("[第3期]"));
        assertEquals("[第3期]Apple iPhone 15 128G 全网通手机", text(view(records, 0, R.id.txt_title)));
    }

    @Test
    public void aPrizeExchangedWhenItsDetailsFailedToLoadStillShowsTheResult() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        // The win id is fetched while online. Going offline then makes the details request fail,
        // which shows a toast.
        String win = ShopCalls.api(RequestUrl.WINNING_RECORD, "access_token", token).getAsJsonObject("data")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        shop.offline();
        Activity prize = Robolectric.buildActivity(ProductOkActivity.class, new Intent().putExtra("id", win)).setup().get();
        ShopServerRule.await(() -> ShadowToast.getLatestToast() != null);
        shop.online();
        // Back online, the exchange still goes through although no details loaded, crediting 30 to
        // reach 150.00.
        prize.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_sm) != null);
        assertEquals("150.00", shop.store().find("users", "id", "1").get("money").getAsString());
    }

    /** A prize that comes after the empty list was shown: the reload puts it where the placeholder was. */
    @Test
    public void aPrizeAfterTheEmptyListShowsOnTheReload() throws Exception {
        shop.login(context, "13800000003", "333333");
        Activity wins = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
        ListView list = wins.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Copies win 1 to user 3 without its id, so the store assigns a new one.
        JsonObject win = shop.store().find("wins", "id", "1").deepCopy();
        win.remove("id");
        win.addProperty("uid", "3");
        shop.store().insert("wins", win);
        // The broadcast's action is the activity's class name, with a win extra. Per the test,
        // this is what makes the screen reload.
        wins.sendBroadcast(new Intent(WinningRecordActivity.class.getName()).putExtra("win", "win"));
        // row waits until the new win replaces the placeholder at index 0.
        assertEquals("Apple iPhone 15 128G 全网通手机", ((WinningRecordBaen) row(wins, 0)).getTitle());
    }
}
