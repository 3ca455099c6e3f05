package com.prilemex.pp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.prilemex.pp.test.AffiliateLogin;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J14: a pasted Taobao link becomes share text under the user's own PID, through the affiliate stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferChainFragmentTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void convertsAPastedLinkAfterTheAffiliateLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TransferChainFragment fragment = new TransferChainFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.et_coupon)).setText("【四件套】https://item.taobao.com/item.htm?id=560001 复制后打开");
        view.findViewById(R.id.btn_ok).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(AlimmLoginWebViewActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(AffiliateLogin.login(login, "xiaoming_tb", "tb888888").isFinishing());

        view.findViewById(R.id.btn_ok).performClick();
        TextView token = view.findViewById(R.id.txt_token);
        TextView rate = view.findViewById(R.id.txt_yj);
        ShopServerRule.await(() -> token.getText().length() > 0 && rate.getText().toString().equals("佣金20.0%"));
        JsonObject adzone = shop.store().find("alimama_adzones", "member_id", "3002");
        JsonObject code = shop.store().find("alimama_codes", "pid", adzone.get("pid").getAsString());
        assertEquals("【特别推荐】加厚珊瑚绒四件套 冬季保暖床上用品\n券后价69.0优惠券20\n------------------\n复制→手机淘宝→领券下单\n淘口令"
                + code.get("couponLinkTaoToken").getAsString(), token.getText().toString());
        assertEquals("7001", shop.store().find("alimama_applications", "member_id", "3002").get("campaignId").getAsString());
        Screens.shot(host, "transfer_chain");

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(host.getPackageManager()).installPackage(taobao);
        view.findViewById(R.id.txt_purchase).performClick();
        assertEquals(token.getText().toString(), ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("taobao://", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
