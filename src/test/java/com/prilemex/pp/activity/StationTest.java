package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.fragment.TransferChainFragmentTest;
import com.prilemex.pp.test.AffiliateLogin;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J15's rules: the high-commission plan, collect and share of a station's goods; lists and rankings; the PID set-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private StationCouponDetailsActivity details(String goods) throws InterruptedException {
        Intent intent = new Intent(context, StationCouponDetailsActivity.class).putExtra("goods_id", goods);
        StationCouponDetailsActivity details = Robolectric.buildActivity(StationCouponDetailsActivity.class, intent).setup().get();
        ShopServerRule.await(() -> ((TextView) details.findViewById(R.id.txt_title)).getText().length() > 0);
        return details;
    }

    /** A plan applied for before counts; without the affiliate cookie the login page opens. */
    @Test
    public void joinsTheHighCommissionPlanThenCollectsAndSharesChosenPictures() throws Exception {
        shop.login(context, "13800000002", "654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StationCouponDetailsActivity details = details("1");
        TextView token = details.findViewById(R.id.txt_token_content);
        assertEquals(View.GONE, details.findViewById(R.id.lin_token_content).getVisibility());
        details.findViewById(R.id.txt_high).performClick();
        ShopServerRule.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        AffiliateLogin.login(TransferChainFragmentTest.started(details, AlimmLoginWebViewActivity.class), "ahua_tb", "tb123456");
        JsonObject applied = new JsonObject();
        applied.addProperty("member_id", "3001");
        applied.addProperty("campaignId", "7001");
        shop.store().insert("alimama_applications", applied);
        details.findViewById(R.id.txt_high).performClick();
        ShopServerRule.await(() -> token.getText().length() > 0);
        JsonObject code = shop.store().find("alimama_codes", "pid", "mm_3001_501_601");
        String kouling = "领券并下单淘口令" + code.get("couponLinkTaoToken").getAsString() + "\n电脑下单" + code.get("couponShortLinkUrl").getAsString();
        assertTrue(token.getText().toString().contains(kouling));
        assertEquals("7001", shop.store().find("station_plans", "uid", "2").get("jihua_link_id").getAsString());

        details.findViewById(R.id.img_store_up).performClick();
        ShopServerRule.await(() -> shop.store().find("favourites", "uid", "2") != null);
        assertEquals("1", shop.store().find("favourites", "uid", "2").get("ref_id").getAsString());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(details.getPackageManager()).installPackage(wechat);
        details.findViewById(R.id.txt_zf_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_03).performClick();
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            shadowOf(getMainLooper()).idle();
            dialog.findViewById(R.id.txt_we_chat).performClick(); // shares once the pictures are saved
            Thread.sleep(10);
        }
        List<Uri> pictures = shadowOf(details).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("prilemex0.png prilemex2.png", pictures.get(0).getLastPathSegment() + " " + pictures.get(1).getLastPathSegment());

        SharedPreferencesUtil.getIntanst().set(context, "station_newbie_guide", "false"); // the guide was seen
        StationCouponDetailsActivity again = details("1");
        Screens.shot(again, "station_coupon_details");
        assertEquals(View.GONE, again.findViewById(R.id.lin_high_yj).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.txt_token_content)).getText().toString().contains(kouling));
    }
}
