/*
 * Tests goods-link conversion against ShopServerRule and the AffiliateLogin helper. The first test
 * pastes a link on MainActivity's centre tab. Its first tap starts the affiliate login, which the
 * helper completes, and its second tap yields share text and a commission rate that match the code
 * the store made for the member's zone. With the shopping app installed, the purchase entry copies
 * that text and opens the app by its scheme. The second test, on TestZlActivity, converts the same
 * link twice, then an unknown item, then tries again with a stale cookie.
 */
package com.prilemex.pp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.AlimmLoginWebViewActivity;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.activity.TestZlActivity;
import com.prilemex.pp.test.AffiliateLogin;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A pasted Taobao link becomes share text under the user's own PID, through the affiliate stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferChainFragmentTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void convertsAPastedLinkAfterTheAffiliateLogin() throws Exception {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Steps.tab selects the centre tab and returns its TransferChainFragment.
        View view = Steps.tab(host, R.id.tab_center, TransferChainFragment.class).getView();
        ((EditText) view.findViewById(R.id.et_coupon)).setText("【四件套】https://item.taobao.com/item.htm?id=560001 复制后打开");
        view.findViewById(R.id.btn_ok).performClick();
        // Without an affiliate session the first tap opens the login web view; once the helper
        // logs in there, that screen must be finishing.
        assertTrue(AffiliateLogin.login(Steps.started(host, AlimmLoginWebViewActivity.class), "xiaoming_tb", "tb888888").isFinishing());

        view.findViewById(R.id.btn_ok).performClick();
        TextView token = view.findViewById(R.id.txt_token);
        TextView rate = view.findViewById(R.id.txt_yj);
        // Waits for both fields because the answer fills them; the rate text must read 20.0
        // percent.
        ShopServerRule.await(() -> token.getText().length() > 0 && rate.getText().toString().equals("佣金20.0%"));
        // The zone made for member 3002 gives the pid, and the code row for that pid holds the
        // token that ends the share text.
        JsonObject adzone = shop.store().find("alimama_adzones", "member_id", "3002");
        JsonObject code = shop.store().find("alimama_codes", "pid", adzone.get("pid").getAsString());
        assertEquals("【特别推荐】加厚珊瑚绒四件套 冬季保暖床上用品\n券后价69.0优惠券20\n------------------\n复制→手机淘宝→领券下单\n淘口令"
                + code.get("couponLinkTaoToken").getAsString(), token.getText().toString());
        // The member's application row records campaign 7001.
        assertEquals("7001", shop.store().find("alimama_applications", "member_id", "3002").get("campaignId").getAsString());
        Screens.shot(host, "transfer_chain");

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // Registering a package under the shopping app's name makes the app count as installed.
        shadowOf(host.getPackageManager()).installPackage(taobao);
        view.findViewById(R.id.txt_purchase).performClick();
        assertEquals(token.getText().toString(), ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Intent open = shadowOf(host).getNextStartedActivity();
        // Skips the started intents that carry no data until reaching the one that opens the app
        // by its URI scheme.
        while (open.getData() == null) {
            open = shadowOf(host).getNextStartedActivity();
        }
        assertEquals("taobao://", open.getDataString());
    }

    /** TestZlActivity: media and zone made once and listed afterwards, the same token again; no item; a stale cookie. */
    @Test
    public void setsTheMemberUpOnceAndSendsAStaleCookieBackToTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The affiliate login is completed before TestZlActivity is built.
        AffiliateLogin.login(new Intent(context, AlimmLoginWebViewActivity.class), "ahua_tb", "tb123456");
        Intent intent = new Intent(context, TestZlActivity.class).putExtra("details_url", "https://item.taobao.com/item.htm?id=560002");
        TestZlActivity activity = Robolectric.buildActivity(TestZlActivity.class, intent).setup().get();
        TextView token = activity.findViewById(R.id.txt_token);
        for (int run = 0; run < 2; run++) {
            // The token text is cleared on each run, so the wait sees the new answer and not the
            // old text.
            token.setText("");
            ((EditText) activity.findViewById(R.id.et_coupon)).setText(intent.getStringExtra("details_url"));
            activity.findViewById(R.id.btn_ok).performClick();
            ShopServerRule.await(() -> token.getText().length() > 0);
        }
        Screens.shot(activity, "test_zl");
        // After two runs the member has two sites and two zones, and the whole code table has one
        // row.
        assertEquals(2, shop.store().where("alimama_sites", "member_id", "3001").size());
        assertEquals(2, shop.store().where("alimama_adzones", "member_id", "3001").size());
        JsonObject code = shop.store().table("alimama_codes").get(0);
        assertEquals(1, shop.store().table("alimama_codes").size());
        // The text includes the price with two decimals and ends with the token and the short link
        // from that single code row.
        assertTrue(token.getText().toString().contains("价格39.90\n"));
        assertTrue(token.getText().toString().endsWith("淘口令" + code.get("taoToken").getAsString() + "\n电脑下单" + code.get("shortLinkUrl").getAsString()));

        ((EditText) activity.findViewById(R.id.et_coupon)).setText("https://item.taobao.com/item.htm?id=999");
        activity.findViewById(R.id.btn_ok).performClick();
        // An item id that matches no goods gives a toast and no share text.
        ShopServerRule.await(() -> "没有商品".equals(ShadowToast.getTextOfLatestToast()));

        // Replaces the stored cookie with a stale one, so the next conversion sends the user back
        // to AlimmLoginWebViewActivity.
        SharedPreferencesUtil.getIntanst().set(context, "alimm_cookie", "cookie2=0123456789abcdef; _tb_token_=e1");
        ((EditText) activity.findViewById(R.id.et_coupon)).setText(intent.getStringExtra("details_url"));
        activity.findViewById(R.id.btn_ok).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AlimmLoginWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
