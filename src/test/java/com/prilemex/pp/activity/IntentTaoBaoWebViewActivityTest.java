/*
 * Tests how IntentTaoBaoWebViewActivity picks its URL from the intent's type and extras. It covers
 * an item, a given URL, the orders list, and the cart tab's WebView, which sends item links back
 * into the activity. It also covers the Settings toggle for authorisation. Each variant builds a
 * new activity through page and reads the last URL its WebView loaded.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.fragment.TaoBaoShoppingCartFragment;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Taobao pages through the Baichuan stand-in: an item, a URL, my orders, the cart tab; authorise in Settings. */
@RunWith(RobolectricTestRunner.class)
public class IntentTaoBaoWebViewActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from the intent and returns the URL its WebView loaded last, so each
     * call checks one intent on its own.
     */
    private String page(Intent intent) {
        Activity activity = Robolectric.buildActivity(IntentTaoBaoWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void opensTaobaoPagesAndAuthorisesInSettings() throws Exception {
        Intent item = new Intent(context, IntentTaoBaoWebViewActivity.class).putExtra("title", "商品详情")
                .putExtra("type", IntentTaoBaoWebViewActivity.NINE_BACK_NINE).putExtra("itemId", "560001");
        // A NINE_BACK_NINE intent turns itemId into the item page URL.
        assertEquals("http://m.shop.example/item?id=560001", page(item));
        // The copied intent keeps itemId, but a COUPON_PRODUCT_DETAILS type loads the url extra
        // with "&nowake=1" added.
        assertEquals("http://m.shop.example/quan?id=1&nowake=1", page(new Intent(item).putExtra("url", "http://m.shop.example/quan?id=1")
                .putExtra("type", IntentTaoBaoWebViewActivity.COUPON_PRODUCT_DETAILS)));
        // MY_ORDER with WAIT_SEND yields status=2 and all=false.
        assertEquals("http://m.shop.example/orders?status=2&all=false", page(new Intent(item)
                .putExtra("type", IntentTaoBaoWebViewActivity.MY_ORDER).putExtra("status", IntentTaoBaoWebViewActivity.WAIT_SEND)));

        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = Steps.tab(host, R.id.tab3, TaoBaoShoppingCartFragment.class).getView().findViewById(R.id.web_view);
        assertEquals("http://m.shop.example/cart", shadowOf(web).getLastLoadedUrl());
        // The cart's client catches an item link and opens the details activity. The suffix is
        // added to that URL as it stands, even though it has no query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.m.taobao.com/i560001.htm");
        Intent details = Steps.started(host, IntentTaoBaoWebViewActivity.class);
        assertEquals("商品详情", details.getStringExtra("title"));
        assertEquals("https://a.m.taobao.com/i560001.htm&nowake=1", page(details));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView state = settings.findViewById(R.id.txt_sign_out);
        assertEquals("未授权", state.getText().toString());
        // Each tap toggles the state, so two taps bring back the first text.
        settings.findViewById(R.id.re_author).performClick();
        assertEquals("退出授权", state.getText().toString());
        settings.findViewById(R.id.re_author).performClick();
        assertEquals("未授权", state.getText().toString());
    }
}
