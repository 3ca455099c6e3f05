/*
 * Robolectric tests of buying shares of a lottery period, from its details page through payment to
 * the draw. The details helper opens a period's page and waits for its data; order opens the buy
 * dialog, picks a quick count, confirms and returns the payment screen; next polls until an
 * activity is started before building it. Payment outcomes are checked in the rule's store: user
 * balance, buy records, period counters and status, red packets. The WeChat and Alipay classes are
 * switched by static paid flags, which one test sets and then resets in a finally block.
 */
package com.prilemex.pp.activity;

import static android.os.Looper.getMainLooper;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.model.PastAnnouncedBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import shopapi.Store;

/** A lottery product's page and buying shares of its period: dialog, order, payment, lucky codes, the draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailsTest {
    /**
     * Public for JUnit; supplies the server, its store and the login.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The page of a period as the goods grid opens it, once its details have arrived. */
    private static Activity details(String id) throws InterruptedException {
        // txt_num gains text only once the period's details have been applied, which is what the
        // wait keys on.
        Activity page = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("id", id).putExtra("type", "index")).setup().get();
        ShopServerRule.await(() -> text(page, R.id.txt_num).length() > 0);
        return page;
    }

    /** The next screen the activity starts, built and shown. */
    private static Activity next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Unlike a plain read of the next intent, this polls, since screens here may be started
        // only after an asynchronous request returns.
        ShopServerRule.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Buys shares from a period's page with a quick pick of the dialog (the count it shows is wanted) and gives the payment screen. */
    private static Activity order(Activity page, int pick, String count) throws InterruptedException {
        page.findViewById(R.id.txt_indiana).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // pick is the id of a quick-count button; its count must appear in et_num before
        // confirming, for example txt_04 gives 3 on period 14 and txt_02 gives 10 on period 15.
        buy.findViewById(pick).performClick();
        assertEquals(count, ((TextView) buy.findViewById(R.id.et_num)).getText().toString());
        buy.findViewById(R.id.txt_indiana).performClick();
        return next(page, PayDetailsActivity.class);
    }

    @Test
    public void buyingTheLastSharesFromTheBalanceGivesLuckyCodesDrawsThePeriodAndOpensTheNext() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity page = details("14");
        // Period 14 has 3 of its 10 shares left.
        assertEquals("3", text(page, R.id.txt_sy_num));
        assertEquals("10", text(page, R.id.txt_num));
        assertEquals("小明", text(page, R.id.txt_nick));
        Screens.shot(page, "product-details");

        page.findViewById(R.id.re_tw_details).performClick();
        // The picture-and-text entry passes the product's HTML as content, and the past-draws
        // entry passes sid 7.
        assertEquals("<p>10元话费充值卡 全国通用</p><p>正品保证，揭晓后七天内发货。</p>", shadowOf(page).getNextStartedActivity().getStringExtra("content"));
        page.findViewById(R.id.re_wq_announced).performClick();
        assertEquals("7", shadowOf(page).getNextStartedActivity().getStringExtra("sid"));
        page.findViewById(R.id.img_pro_meum1).performClick();
        // Sharing goes through the menu popup and then the share dialog's QQ entry; the wait ends
        // once the QQ platform holds params whose title link ends in r_id=14.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_views_pop_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null
                && ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl().endsWith("r_id=14"));

        // Buying the 3 remaining shares costs 3.00 in total, paid from the balance.
        Activity pay = order(page, R.id.txt_04, "3");
        assertEquals("3.00", text(pay, R.id.txt_wadao_bi));
        Screens.shot(pay, "pay-details");
        pay.findViewById(R.id.btn_ok).performClick();
        Activity done = next(pay, PaySuccessActivity.class);
        assertTrue(text(done, R.id.txt_num).contains("1"));

        Store store = shop.store();
        // The balance drops to 117.00, and a third buy record for period 14 holds user 1, 3 shares
        // and first code 10000008.
        assertEquals("117.00", Store.text(store.find("users", "id", "1"), "money"));
        JsonObject bought = store.where("buy_records", "sp_id", "14").get(2);
        assertEquals("1", Store.text(bought, "uid"));
        assertEquals("3", Store.text(bought, "gonumber"));
        assertEquals("10000008", Store.text(bought, "first_code"));
        JsonObject period = store.find("periods", "id", "14");
        // Selling out sets shenyurenshu to 0 and t_status to 1, and a new period for sid 7 appears
        // with qishu 2 and t_status 0.
        assertEquals("0", Store.text(period, "shenyurenshu"));
        assertEquals("1", Store.text(period, "t_status"));
        assertEquals("2", Store.text(store.where("periods", "sid", "7").get(1), "qishu"));
        assertEquals("0", Store.text(store.where("periods", "sid", "7").get(1), "t_status"));
    }

    @Test
    public void aRedPacketPaysPartOfTheOrderAndIsUsedUp() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity pay = order(details("15"), R.id.txt_02, "10");
        pay.findViewById(R.id.re_red).performClick();
        Activity packets = next(pay, MyRedPayActivity.class);
        ListView list = packets.findViewById(R.id.list_view);
        // Idling lets the packet list fill and, after the click, lets the chosen packet reach the
        // payment screen before paying.
        shadowOf(getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.lin_item).performClick();
        shadowOf(getMainLooper()).idle();
        pay.findViewById(R.id.btn_ok).performClick();
        next(pay, PaySuccessActivity.class);
        assertEquals("115.00", Store.text(shop.store().find("users", "id", "1"), "money"));
        // The red packet is marked used, and period 15's canyurenshu stands at 22 after the 10
        // shares.
        assertEquals("1", Store.text(shop.store().find("red_packets", "id", "1"), "is_use"));
        assertEquals("22", Store.text(shop.store().find("periods", "id", "15"), "canyurenshu"));
    }

    @Test
    public void theRestOfAShortBalanceGoesThroughWeChatOrAlipayAndIsPaidOnlyWhenTheyConfirm() throws Exception {
        // User 2's balance is too short for the 10 shares, so payment goes to the external
        // provider.
        shop.login(context, "13800000002", "654321");
        Activity pay = order(details("15"), R.id.txt_02, "10");
        try {
            pay.findViewById(R.id.btn_ok).performClick();
            next(pay, WXPayEntryActivity.class);
            // With the WeChat paid flag off, the payment screen reports 支付失败.
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            WXAPIFactory.setPaid(true);
            pay.findViewById(R.id.btn_ok).performClick();
            Activity paid = next(pay, WXPayEntryActivity.class);
            // Once the flag is on, the WeChat entry screen goes on to the success screen, leaving
            // user 2 with 0.50 and canyurenshu 22.
            assertEquals(PaySuccessActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
            assertEquals("0.50", Store.text(shop.store().find("users", "id", "2"), "money"));
            assertEquals("22", Store.text(shop.store().find("periods", "id", "15"), "canyurenshu"));

            // The balance is set to 3.00 and 5 shares are ordered, this time with Alipay chosen.
            shop.store().find("users", "id", "2").addProperty("money", "3.00");
            pay = order(details("15"), R.id.txt_01, "5");
            pay.findViewById(R.id.re_alipay).performClick();
            // Clearing toasts keeps the earlier WeChat failure toast from satisfying the wait
            // below.
            ShadowToast.reset();
            pay.findViewById(R.id.btn_ok).performClick();
            ShopServerRule.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed Alipay payment leaves the balance untouched.
            assertEquals("3.00", Store.text(shop.store().find("users", "id", "2"), "money"));
            PayTask.setPaid(true);
            pay.findViewById(R.id.btn_ok).performClick();
            next(pay, PaySuccessActivity.class);
        } finally {
            // The paid flags are static, so they are restored even when an assertion fails,
            // leaving later tests with payments unconfirmed.
            WXAPIFactory.setPaid(false);
            PayTask.setPaid(false);
        }
        // The 5 shares raise canyurenshu from 22 to 27, and the 3.00 balance is used up.
        assertEquals("27", Store.text(shop.store().find("periods", "id", "15"), "canyurenshu"));
        assertEquals("0.00", Store.text(shop.store().find("users", "id", "2"), "money"));
    }

    @Test
    public void moreSharesThanRemainAreRefusedAndNothingIsOrdered() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity page = details("14");
        page.findViewById(R.id.txt_indiana).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        TextView count = buy.findViewById(R.id.et_num);
        // An empty count plus one gives 1.
        count.setText("");
        buy.findViewById(R.id.txt_plus).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("3");
        buy.findViewById(R.id.txt_plus).performClick();
        assertEquals("plus stops at what remains", "3", count.getText().toString());
        count.setText("4");
        // Typing 4 past the 3 left and confirming is refused with a toast naming the remainder;
        // the dialog stays open and no order row is written.
        buy.findViewById(R.id.txt_indiana).performClick();
        ShopServerRule.await(() -> "本期仅剩3人次".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buy.isShowing());
        assertEquals(0, shop.store().table("orders").size());
    }

    @Test
    public void pastDrawsComeFifteenAPageAndTheNextPageLoadsAtTheEnd() throws Exception {
        Store store = shop.store();
        store.find("periods", "id", "10").addProperty("qishu", "26");
        for (int qishu = 12; qishu <= 25; qishu++) {
            // Fourteen drawn copies of period 9 with qishu 12 to 25 are added; the copied id is
            // removed before insert.
            JsonObject period = store.find("periods", "id", "9").deepCopy();
            period.remove("id");
            period.addProperty("qishu", String.valueOf(qishu));
            period.addProperty("t_status", "2");
            period.addProperty("q_end_time", "1795300000");
            period.addProperty("q_user_code", "10000001");
            period.addProperty("q_uid", "21");
            store.insert("periods", period);
        }
        // Past draws of sid 4 load 15 at a time; the adapter count includes one extra item for the
        // footer, hence 15 + 1.
        Activity past = Robolectric.buildActivity(PastAnnouncedActivity.class, new Intent().putExtra("sid", "4")).setup().get();
        PullableLazyListView list = past.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15 + 1);
        // Selecting the last loaded row and reporting an idle scroll state asks for the next page;
        // idleFor then advances the looper clock 500 ms so work posted with a delay also runs.
        list.setSelection(14);
        shadowOf(getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ShopServerRule.await(() -> list.getAdapter().getCount() == 16 + 1);
        // All 16 draws now show, qishu 25 first and the row at index 15 with qishu 10.
        assertEquals("25", ((PastAnnouncedBaen) list.getAdapter().getItem(0)).getQishu());
        assertEquals("10", ((PastAnnouncedBaen) list.getAdapter().getItem(15)).getQishu());
    }
}
