package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.Screens;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import shopapi.Store;

/** J28: a lottery product's page and buying shares of its period: dialog, order, payment, lucky codes, the draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailsTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The page of a period as the goods grid opens it, once its details have arrived. */
    private static Activity details(String id) throws InterruptedException {
        Activity page = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("id", id).putExtra("type", "index")).setup().get();
        ShopServerRule.await(() -> text(page, R.id.txt_num).length() > 0);
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts, built and shown. */
    private static Activity next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        ShopServerRule.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void buyingTheLastSharesFromTheBalanceGivesLuckyCodesDrawsThePeriodAndOpensTheNext() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity page = details("14");
        assertEquals("3", text(page, R.id.txt_sy_num));
        assertEquals("10", text(page, R.id.txt_num));
        assertEquals("小明", text(page, R.id.txt_nick));
        Screens.shot(page, "product-details");

        page.findViewById(R.id.re_tw_details).performClick();
        assertEquals("<p>10元话费充值卡 全国通用</p><p>正品保证，揭晓后七天内发货。</p>", shadowOf(page).getNextStartedActivity().getStringExtra("content"));
        page.findViewById(R.id.re_wq_announced).performClick();
        assertEquals("7", shadowOf(page).getNextStartedActivity().getStringExtra("sid"));
        page.findViewById(R.id.img_pro_meum1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_views_pop_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null
                && ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl().endsWith("r_id=14"));

        page.findViewById(R.id.txt_indiana).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.txt_04).performClick();
        assertEquals("3", ((TextView) buy.findViewById(R.id.et_num)).getText().toString());
        buy.findViewById(R.id.txt_indiana).performClick();
        Activity pay = next(page, PayDetailsActivity.class);
        assertEquals("3.00", text(pay, R.id.txt_wadao_bi));
        Screens.shot(pay, "pay-details");
        pay.findViewById(R.id.btn_ok).performClick();
        Activity done = next(pay, PaySuccessActivity.class);
        assertTrue(text(done, R.id.txt_num).contains("1"));

        Store store = shop.store();
        assertEquals("117.00", Store.text(store.find("users", "id", "1"), "money"));
        JsonObject bought = store.where("buy_records", "sp_id", "14").get(2);
        assertEquals("1", Store.text(bought, "uid"));
        assertEquals("3", Store.text(bought, "gonumber"));
        assertEquals("10000008", Store.text(bought, "first_code"));
        JsonObject period = store.find("periods", "id", "14");
        assertEquals("0", Store.text(period, "shenyurenshu"));
        assertEquals("1", Store.text(period, "t_status"));
        assertEquals("2", Store.text(store.where("periods", "sid", "7").get(1), "qishu"));
        assertEquals("0", Store.text(store.where("periods", "sid", "7").get(1), "t_status"));
    }

    @Test
    public void moreSharesThanRemainAreRefusedAndNothingIsOrdered() throws Exception {
        shop.login(context, "13800000001", "123456");
        Activity page = details("14");
        page.findViewById(R.id.txt_indiana).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        ((TextView) buy.findViewById(R.id.et_num)).setText("3");
        buy.findViewById(R.id.txt_plus).performClick();
        buy.findViewById(R.id.txt_indiana).performClick();
        ShopServerRule.await(() -> "本期仅剩3人次".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buy.isShowing());
        assertEquals(0, shop.store().table("orders").size());
    }
}
