/*
 * Walks a coupon goods from the category pager to its details, as a guest and then logged in,
 * against the ShopServerRule store. Collecting is checked in two places: the star's picture,
 * through the resource id Robolectric records for a drawable, and the favourites rows in the
 * store. Sharing is read from the QQ platform's share params, and getting the coupon from the URL
 * the web screen loads. The second test reloads the details by the same notice the login screen
 * sends and checks the picture pager is rebuilt.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import shopapi.Store;

/**
 * Coupon goods by category (a TabFragment per category) and a goods' details, as a guest and logged in: collect
 * and un-collect, share, get the coupon. Saves target/screens/coupon_goods.png and coupon_details.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponProductTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCategorysGoodsOpenTheirDetailsToCollectShareAndGetTheCoupon() throws Exception {
        Activity goods = Robolectric.buildActivity(CouponProductActivity.class).setup().get();
        ViewPager pager = goods.findViewById(R.id.view_pager);
        // Six category pages are expected once the categories have loaded.
        ShopServerRule.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        // Switching without animation puts page 1 straight at its resting offset, which is what
        // list() looks for.
        pager.setCurrentItem(1, false);
        ShopServerRule.await(() -> list(pager, 1) != null && list(pager, 1).getAdapter().getCount() == 10); // 9 and the footer
        ListView women = list(pager, 1);
        // Idling 50 ms lets pending layout and pictures settle before the screenshot.
        shadowOf(goods.getMainLooper()).idleFor(Duration.ofMillis(50));
        Screens.shot(goods, "coupon_goods");
        // The row is built through the adapter, so the click reaches the listener the adapter set
        // on lin_item.
        women.getAdapter().getView(0, null, women).findViewById(R.id.lin_item).performClick();
        Intent open = started(goods, CouponProductDetailsActivity.class);
        assertEquals("11", open.getStringExtra("id"));

        Activity guest = Robolectric.buildActivity(CouponProductDetailsActivity.class, open).setup().get();
        TextView title = guest.findViewById(R.id.txt_describe);
        ShopServerRule.await(() -> "小香风短外套 粗花呢气质上衣".contentEquals(title.getText()));
        // 1/2 means the first of two pictures, the same count the second test asserts.
        assertEquals("1/2", ((TextView) guest.findViewById(R.id.txt_indicator)).getText().toString());
        guest.findViewById(R.id.img_store_up).performClick();
        // A guest's collect click opens the login screen instead of collecting.
        started(guest, LoginActivit01.class);

        shop.login(context, "13800000001", "123456");
        Activity details = Robolectric.buildActivity(CouponProductDetailsActivity.class, open).setup().get();
        ShopServerRule.await(() -> "小香风短外套 粗花呢气质上衣".contentEquals(((TextView) details.findViewById(R.id.txt_describe)).getText()));
        // The icons are compared by resource id, so 0 here would mean the details had not answered
        // yet.
        assertEquals(R.mipmap.store_up, icon(details));
        details.findViewById(R.id.img_store_up).performClick();
        ShopServerRule.await(() -> icon(details) == R.mipmap.store_up_select);
        // After collecting, the star changes and a favourites row for goods 11 exists.
        assertNotNull(favourite());
        SharedPreferencesUtil.getIntanst().set(context, "newbie_guide", "false"); // the guide shows on the first details only
        Activity again = Robolectric.buildActivity(CouponProductDetailsActivity.class, open).setup().get();
        ShopServerRule.await(() -> icon(again) == R.mipmap.store_up_select);
        Screens.shot(again, "coupon_details");
        again.findViewById(R.id.img_store_up).performClick();
        ShopServerRule.await(() -> icon(again) == R.mipmap.store_up);
        assertNull(favourite());

        again.findViewById(R.id.img_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        Platform.ShareParams shared = ShareSDK.getPlatform(QQ.NAME).getShareParams();
        assertEquals("[129.00元]小香风短外套 粗花呢气质上衣", shared.getTitle());
        // The title carries the price in front of the name, and the link carries the type and the
        // goods id.
        assertEquals("http://m.shop.example/share/coupon?t=3&r_id=11", shared.getTitleUrl());

        again.findViewById(R.id.txt_lq).performClick();
        Activity coupon = Robolectric.buildActivity(IntentTaoBaoWebViewActivity.class, started(again, IntentTaoBaoWebViewActivity.class)).setup().get();
        // Getting the coupon opens the web screen on the goods' coupon URL.
        assertEquals("http://m.shop.example/uland?id=11&nowake=1", shadowOf((WebView) coupon.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A login from a goods' details reloads them, and the pager keeps one page a picture. */
    @Test
    public void aLoginReloadsTheDetailsWithEachPictureOnce() throws Exception {
        CouponProductDetailsActivity details = Robolectric.buildActivity(CouponProductDetailsActivity.class,
                new Intent(context, CouponProductDetailsActivity.class).putExtra("id", "11")).setup().get();
        ViewPager pictures = details.findViewById(R.id.view_pager);
        ShopServerRule.await(() -> pictures.getAdapter() != null);
        // The first adapter is kept so the wait below can tell a rebuilt pager by reference.
        Object first = pictures.getAdapter();
        shop.login(context, "13800000001", "123456");
        details.notifyAllActivity(Collocation.NOTICE_COUPON_DETAILS); // as the login screen's notice does
        ShopServerRule.await(() -> pictures.getAdapter() != first);
        // Still 2 pages after the reload, so the pictures are not added a second time.
        assertEquals(2, pictures.getAdapter().getCount());
    }

    /** The list of the category tab at a position, once its page is laid out. */
    private static ListView list(ViewPager pager, int position) {
        // Pages are found by their left offset, not by child order: the page at position p sits at
        // p times the pager's width, e.g. page 1 starts one width in.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private static int icon(Activity details) {
        // 0 while the details have not answered and the icon has no picture yet
        android.graphics.drawable.Drawable picture = ((ImageView) details.findViewById(R.id.img_store_up)).getDrawable();
        // The resource id the picture was created from, compared with the store_up mipmaps.
        return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
    }

    private Object favourite() {
        // A row counts only with uid 1, type 0 and ref_id 11; the result is null when there is
        // none.
        return shop.store().table("favourites").stream().filter(row -> "1".equals(Store.text(row, "uid"))
                && "0".equals(Store.text(row, "type")) && "11".equals(Store.text(row, "ref_id"))).findFirst().orElse(null);
    }
}
