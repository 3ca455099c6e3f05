/*
 * Follows one points exchange through the personal centre, the points list, the exchange screen,
 * the coin list and the account details. Each screen is checked against the users row with id 1 in
 * the ShopServerRule store. The amounts asserted imply a start of 350 points and a balance of
 * 120.00; exchanging 2 coins takes 200 points and adds 2.00. first() reads each list's top record
 * and also serves as the condition to wait on.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.Store;

/** Points and their exchange into coins from the personal centre, the coin records and the account details. */
@RunWith(RobolectricTestRunner.class)
public class CoinsAndPointsTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The first record a list shows, or null before it has arrived. */
    private static MyBlessingBaen first(Activity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // A ListView adapter counts header rows first, so the item at getHeaderViewsCount is the
        // first real record. The result is null until both the list and its adapter exist.
        return list == null || list.getAdapter() == null ? null : (MyBlessingBaen) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    private String user(String field) {
        // Reads straight from the store; id 1 is the account logged in as 13800000001.
        return Store.text(shop.store().find("users", "id", "1"), field);
    }

    @Test
    public void pointsBecomeCoinsAndBothRecordsShowIt() throws Exception {
        shop.login(context, "13800000001", "123456");
        MainActivity main = PointsMallTest.personalCentre();
        ShopServerRule.await(() -> text(main, R.id.txt_integral).equals("350"));
        main.findViewById(R.id.lin_fufen).performClick();
        MyBlessingActivity points = Robolectric.buildActivity(MyBlessingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShopServerRule.await(() -> first(points) != null);
        assertEquals("夺宝赠送福分 +270", first(points).getContent() + " +" + first(points).getNum());
        // 3 coins is the most 350 points buy at 100 points a coin, the rate the exchange below
        // bears out (2 coins cost 200).
        assertEquals("3", text(points, R.id.txt_money));
        points.findViewById(R.id.txt_dh).performClick();
        BlessingExchangeActivity exchange = Robolectric.buildActivity(BlessingExchangeActivity.class,
                shadowOf(points).getNextStartedActivity()).setup().get();
        EditText coins = exchange.findViewById(R.id.et_money);
        // The exchange screen opens prefilled with that maximum.
        assertEquals("3", coins.getText().toString());
        coins.setText("2");
        exchange.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(exchange::isFinishing);
        // Finishing the exchange also closes the points list behind it.
        assertTrue(points.isFinishing());
        // 350 − 200 = 150 points, and 120.00 + 2.00 = 122.00 in money.
        assertEquals("150 122.00", user("score") + " " + user("money"));

        // The personal centre shows the balance without decimals.
        ShopServerRule.await(() -> text(main, R.id.txt_my_wadao_bi).equals("122"));
        main.findViewById(R.id.lin_wadao_bi).performClick();
        MyWaBiActivity wabi = Robolectric.buildActivity(MyWaBiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShopServerRule.await(() -> first(wabi) != null);
        assertEquals("122.00", text(wabi, R.id.txt_wabi));
        // pay is 1 on this exchange record and -1 on the spending record in the account details
        // below.
        assertEquals("福分兑换 1 2.00", first(wabi).getContent() + " " + first(wabi).getPay() + " " + first(wabi).getNum());

        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("wabi", "122.00")).setup().get();
        ShopServerRule.await(() -> first(account) != null);
        assertEquals("参与一元夺宝 -1 20.00", first(account).getContent() + " " + first(account).getPay() + " " + first(account).getNum());
        account.findViewById(R.id.lin_tab2).performClick();
        // The wait keys on the tag, since the first tab's record stays in the list until the
        // second tab's data arrives.
        ShopServerRule.await(() -> first(account) != null && "alipay".equals(first(account).getTag()));
        assertEquals("alipay 50.00", first(account).getTag() + " " + first(account).getNum());
    }
}
