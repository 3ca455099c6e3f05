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
import com.prilemex.pp.http.RequestUrl;
import com.google.gson.JsonObject;
import com.prilemex.pp.model.MyBlessingBaen;
import com.prilemex.pp.test.ShopCalls;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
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

/** J22: recharge by WeChat or Alipay, the payment's answer and the records; the money rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class UserRechargeActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        WXAPIFactory.setPaid(false);
        PayTask.setPaid(false);
    }

    private String money(String uid) {
        return shop.store().find("users", "id", uid).get("money").getAsString();
    }

    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ShopServerRule.await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The code of a call to the shop's server, then its payload. */
    static String[] call(String route, String... pairs) throws Exception {
        JsonObject answer = ShopCalls.api(route, pairs);
        return new String[]{answer.get("code").getAsString(), String.valueOf(answer.get("data"))};
    }

    @Test
    public void weChatRechargeFailsUnpaidAndCreditsTheBalanceWhenPaid() throws Exception {
        shop.login(context, "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab icons come in one by one off the main thread; setPerSonal reads all five once any is there
        ShopServerRule.await(() -> ReflectionHelpers.<List<?>>getField(main, "tablist").size() == 5);
        main.setPerSonal();
        main.findViewById(R.id.btn_recharge).performClick();
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, started(recharge)).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("120.00", money("1"));

        WXAPIFactory.setPaid(true);
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, started(recharge)).setup();
        assertTrue(recharge.isFinishing());
        assertEquals("150.00 alipay", money("1") + " " + UserRechargeActivity.payWay);

        Activity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter() != null);
        MyBlessingBaen first = (MyBlessingBaen) list.getAdapter().getItem(0);
        MyBlessingBaen second = (MyBlessingBaen) list.getAdapter().getItem(1);
        assertEquals("weixin 30.00, alipay 50.00",
                first.getTag() + " " + first.getNum() + ", " + second.getTag() + " " + second.getNum());
    }

    @Test
    public void alipayRechargeIsCreditedOnceByItsNoticeAndOnlyForItsSum() throws Exception {
        shop.login(context, "13800000002", "654321");
        UserRechargeActivity recharge = Robolectric.buildActivity(UserRechargeActivity.class,
                new Intent().putExtra("type", "personal_center")).setup().get();
        recharge.findViewById(R.id.lin_alipay_recharge).performClick();
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        ShopServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8.50", money("2"));

        PayTask.setPaid(true);
        recharge.findViewById(R.id.btn_ok_recharge).performClick();
        ShopServerRule.await(recharge::isFinishing);
        assertEquals("38.50", money("2"));
        String paid = shop.store().where("payments", "state", "paid").get(0).get("trade_no").getAsString();
        String unpaid = shop.store().where("payments", "state", "unpaid").get(0).get("trade_no").getAsString();
        String[] notice = {"out_trade_no", paid, "total_fee", "30.00", "trade_status", "TRADE_SUCCESS"};
        assertEquals("0", call("pay/notify", notice)[0]);
        notice[1] = unpaid;
        notice[3] = "0.01";
        assertEquals("004-3", call("pay/notify", notice)[0]);
        notice[1] = "P0";
        assertEquals("000-2", call("pay/notify", notice)[0]);
        assertEquals("38.50 unpaid", money("2") + " "
                + shop.store().find("payments", "trade_no", unpaid).get("state").getAsString());
    }

    @Test
    public void rechargeRefusesSumsOutsideOneToTenThousandAndUnknownWays() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        String route = RequestUrl.RECHARGER;
        assertEquals("004-1", call(route, "access_token", token, "money", "0", "type", "weixin")[0]);
        assertEquals("004-1", call(route, "access_token", token, "money", "10001", "type", "alipay")[0]);
        assertEquals("004-2", call(route, "access_token", token, "money", "30", "type", "paypal")[0]);
        assertEquals("weixin", new JSONObject(call(route, "access_token", token, "money", "10000", "type", "weixin")[1])
                .getString("pay_type"));
    }

    @Test
    public void moneyRecordsAreTheUsersOwnFilteredByTypeAndPayNewestFirstInPages() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        String route = RequestUrl.USER_RECORDS;
        JSONObject spent = new JSONObject(call(route, "access_token", token, "pay", "-1")[1]);
        assertEquals("2 20.00", spent.getInt("total") + " "
                + spent.getJSONArray("result").getJSONObject(0).getString("num"));
        JSONObject page = new JSONObject(call(route, "access_token", token, "current_page", "2", "page_size", "2")[1]);
        assertEquals("5 2 50.00", page.getInt("total") + " " + page.getJSONArray("result").length() + " "
                + page.getJSONArray("result").getJSONObject(0).getString("num"));
        assertEquals(2, new JSONObject(call(route, "access_token", token, "type", "2", "pay", "1")[1]).getInt("total"));
        token = shop.login(context, "13800000002", "654321").get("access_token").getAsString();
        assertEquals(2, new JSONObject(call(route, "access_token", token)[1]).getInt("total"));
    }
}
