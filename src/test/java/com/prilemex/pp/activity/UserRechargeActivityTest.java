/*
 * Drives a recharge through WeChat and through Alipay, first unpaid and then paid, and checks the
 * user's balance in the store and the recharge records. Payment success is switched by static
 * setPaid flags on the payment classes, which tearDown clears after each test. The WeChat result
 * returns through WXPayEntryActivity, which the test builds from the intent that the recharge
 * screen starts.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.prilemex.pp.R;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Recharge by WeChat or Alipay, the payment's answer and the records; the money rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class UserRechargeActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The paid flags are static, so without this reset a paid state would carry into the next
     * test.
     */
    @After
    public void unpaid() {
        WXAPIFactory.setPaid(false);
        PayTask.setPaid(false);
    }

    /**
     * Balance as the store holds it, formatted as a string.
     */
    private String money(String uid) {
        return shop.store().find("users", "id", uid).get("money").getAsString();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so the first non-null one is kept in
     * next[0] and the wait never polls again and loses it.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ShopServerRule.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void weChatRechargeFailsUnpaidAndCreditsTheBalanceWhenPaid() throws Exception {
        shop.login(context, "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab icons come in one by one off the main thread; setPerSonal reads all five once any is there
        ShopServerRule.await(() -> ReflectionHelpers.<List<?>>getField(main, "tablist").size() == 5);
        main.setPerSonal();
        // The recharge screen is built from the intent that this click started, so whatever extras
        // it sets come along.
        main.findViewById(R.id.btn_recharge).performClick();
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        // With paid off, the entry activity shows the failure toast and the balance stays at
        // 120.00.
        Robolectric.buildActivity(WXPayEntryActivity.class, started(recharge)).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("120.00", money("1"));

        WXAPIFactory.setPaid(true);
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, started(recharge)).setup();
        assertTrue(recharge.isFinishing());
        // A paid recharge adds 30.00, taking 120.00 to 150.00, and closes the recharge screen;
        // payWay is a static read after the flow.
        assertEquals("150.00 alipay", money("1") + " " + UserRechargeActivity.payWay);

        Activity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        // The adapter being set is the sign that the records have loaded.
        ShopServerRule.await(() -> list.getAdapter() != null);
        MyBlessingBaen first = (MyBlessingBaen) list.getAdapter().getItem(0);
        MyBlessingBaen second = (MyBlessingBaen) list.getAdapter().getItem(1);
        // The new 30.00 WeChat recharge comes first, ahead of an earlier 50.00 Alipay record.
        assertEquals("weixin 30.00, alipay 50.00",
                first.getTag() + " " + first.getNum() + ", " + second.getTag() + " " + second.getNum());
    }

    @Test
    public void alipayRechargeFailsUnpaidAndIsCreditedWhenPaid() throws Exception {
        shop.login(context, "13800000002", "654321");
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class,
                new Intent().putExtra("type", "personal_center")).setup().get();
        // Switches the method to Alipay before paying.
        recharge.findViewById(R.id.lin_alipay_recharge).performClick();
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        // The Alipay result comes back asynchronously, so the failure toast is waited for instead
        // of read at once.
        ShopServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8.50", money("2"));

        PayTask.setPaid(true);
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        ShopServerRule.await(recharge::isFinishing);
        // 8.50 plus the 30.00 recharge gives 38.50.
        assertEquals("38.50", money("2"));
    }
}
