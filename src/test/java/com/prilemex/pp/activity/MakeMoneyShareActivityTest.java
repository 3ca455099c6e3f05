/*
 * Exercises the share-to-earn screen and the two payout screens against the test shop server. The
 * first test reads the summary, ranking, commission and payout tabs, withdraws 60 through the
 * account screen, and checks the stored commission, the balance and the payout list. The Alipay
 * tests check that a payout comes off the commission and that an over-long amount leaves it
 * unchanged. The last test checks that a WeChat share made after a QQ share gets the invite link.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.TxRecordBaen;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Share to earn, its summary, ranking and records, and taking the commission out; the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyShareActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a user column straight from the store as a string. Assertions therefore see what the
     * server persisted, not what the screen shows.
     */
    private String field(String uid, String name) {
        return shop.store().find("users", "id", uid).get(name).getAsString();
    }

    @Test
    public void summaryRankingAndRecordsShowAndCommissionMovesToTheBalance() throws Exception {
        shop.login(context, "13800000001", "123456");
        MakeMoneyShareActivity make = Robolectric.buildActivity(MakeMoneyShareActivity.class).setup().get();
        // Waits on the invite count. The available and total amounts are then read together, as
        // ￥260 and 300 for the seeded user.
        ShopServerRule.await(() -> text(make, R.id.txt_yqrs).equals("3"));
        assertEquals("￥260 300", text(make, R.id.txt_ktx) + " " + text(make, R.id.txt_ljje));
        make.findViewById(R.id.txt_tab2).performClick();
        LinearLayout ranking = make.findViewById(R.id.lin_ranke);
        ShopServerRule.await(() -> ranking.getChildCount() == 2);
        assertEquals("小明", ((TextView) ranking.getChildAt(0).findViewById(R.id.txt_nick)).getText().toString());
        // Clearing payout records before opening the payout tab makes the empty placeholder show.
        // The later withdrawal then becomes the only record, which is why item 0 is the 60.00
        // payout.
        shop.store().table("tx_records").clear();
        make.findViewById(R.id.txt_tab4).performClick();
        ShopServerRule.await(() -> make.findViewById(R.id.re_no_txjl).getVisibility() == View.VISIBLE);
        make.findViewById(R.id.txt_tab3).performClick();
        ListView commissions = make.findViewById(R.id.yj_list);
        ShopServerRule.await(() -> commissions.getAdapter() != null);
        assertEquals(3, commissions.getAdapter().getCount());

        // Withdraw opens a dialog of methods. Choosing account records an intent, from which
        // TxAccountActivity is built.
        make.findViewById(R.id.txt_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_account).performClick();
        TxAccountActivity account = Robolectric.buildActivity(TxAccountActivity.class,
                shadowOf(make).getNextStartedActivity()).setup().get();
        ((EditText) account.findViewById(R.id.et_money)).setText("60");
        account.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(account::isFinishing);
        // Worked numbers: 260.50 commission less 60 leaves 200.50, and money rises by the same 60
        // to 180.00.
        assertEquals("200.50 180.00", field("1", "commission") + " " + field("1", "money"));
        // The available amount refreshes without its fractional part, as ￥260 was shown for
        // 260.50.
        ShopServerRule.await(() -> text(make, R.id.txt_ktx).equals("￥200"));
        make.findViewById(R.id.txt_tab4).performClick();
        ListView payouts = make.findViewById(R.id.tx_list);
        ShopServerRule.await(() -> make.findViewById(R.id.txjl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, make.findViewById(R.id.re_no_txjl).getVisibility());
        assertEquals("60.00", ((TxRecordBaen) payouts.getAdapter().getItem(0)).getMoney());
    }

    @Test
    public void anAlipayPayoutComesOffTheCommission() throws Exception {
        shop.login(context, "13800000001", "123456");
        TxAliPayActivity alipay = Robolectric.buildActivity(TxAliPayActivity.class,
                new Intent().putExtra("money", "260.50")).setup().get();
        ((EditText) alipay.findViewById(R.id.et_yj)).setText("200");
        ((EditText) alipay.findViewById(R.id.et_alipay_code)).setText("pay@example.com");
        ((EditText) alipay.findViewById(R.id.et_user_name)).setText("张明");
        alipay.findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(alipay::isFinishing);
        // 260.50 less the 200 paid out to Alipay leaves 60.50.
        assertEquals("60.50", field("1", "commission"));
    }

    @Test
    public void anAmountTooLongToBeAnyBalanceIsRefusedWithoutACrash() throws Exception {
        shop.login(context, "13800000001", "123456");
        TxAliPayActivity alipay = Robolectric.buildActivity(TxAliPayActivity.class,
                new Intent().putExtra("money", "260.50")).setup().get();
        ((EditText) alipay.findViewById(R.id.et_yj)).setText("10000000000");
        ((EditText) alipay.findViewById(R.id.et_alipay_code)).setText("pay@example.com");
        ((EditText) alipay.findViewById(R.id.et_user_name)).setText("张明");
        alipay.findViewById(R.id.txt_ok).performClick();
        // Asserted without awaiting, so the refusal must already be in place when the click
        // returns.
        assertFalse(alipay.isFinishing());
        assertEquals("260.50", field("1", "commission"));
    }

    @Test
    public void aSecondShareToWeChatGoesToWeChatFromTheCachedTemplate() throws Exception {
        shop.login(context, "13800000001", "123456");
        MakeMoneyShareActivity make = Robolectric.buildActivity(MakeMoneyShareActivity.class).setup().get();
        make.findViewById(R.id.btn_invitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // Waiting for QQ's share params ensures the first share has finished before the second one
        // starts.
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        make.findViewById(R.id.btn_invitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_wechat).performClick();
        // The WeChat link is the query form with pid 1, unlike the path form the lucky wheel
        // shares.
        assertEquals("http://m.shop.example/share/invite?t=0&pid=1",
                ShareSDK.getPlatform(Wechat.NAME).getShareParams().getUrl());
    }
}
