/*
 * Tests the lottery tab of MainActivity against ShopServerRule. open builds the activity, taps
 * tab2 and waits for the goods grid. tab then switches the sort or section and polls first and
 * title until the first adapter item has the wanted type and title. The first test walks the four
 * goods sorts, the latest draws and the sun orders, then likes, comments on, opens the pictures of
 * and shares a sun order. The second test adds 40 sun orders, checks that a guest's like asks for
 * login, and pages through all 47.
 */
package com.prilemex.pp.fragment;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.CommentPageActivity;
import com.prilemex.pp.activity.DisplayImgActivity;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.customview.PullableLazyListView;
import com.prilemex.pp.model.LatestAnnouncementBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.SunSharingBaen;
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

import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** The lottery tab (MainActivity's middle tab): goods in four sorts, the latest draws, sun orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndianaTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open; first, tab and row read it, so open must run before any of them.
     */
    private Activity main;

    /** The lottery tab of the app's main screen. */
    private void open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab2).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab2).performClick();
        // Both checks are needed: grid_view is not there until the tab's content is attached, and
        // first returns null while the adapter is missing or empty.
        ShopServerRule.await(() -> main.findViewById(R.id.grid_view) != null && first(R.id.grid_view) != null);
    }

    private Object first(int list) {
        AdapterView<?> view = main.findViewById(list);
        // Returns null for "not loaded yet" when there is no adapter or no item, so waits can poll
        // it.
        return view.getAdapter() == null || view.getAdapter().isEmpty() ? null : view.getAdapter().getItem(0);
    }

    /** Taps a tab and waits until the first row of the list is the one wanted. */
    private void tab(int id, int list, Class<?> type, String firstTitle) throws InterruptedException {
        main.findViewById(id).performClick();
        // Requiring both the row type and the title makes the wait end only once the new data has
        // replaced the old. The sorts share grid_view, and the two sections share list_view.
        ShopServerRule.await(() -> main.findViewById(list) != null && type.isInstance(first(list)) && firstTitle.equals(title(first(list))));
        // Idles the main looper so the list lays out its rows and row can find a child.
        shadowOf(getMainLooper()).idle();
    }

    private static String title(Object row) {
        // Picks the title getter by the row's class. Any other class is cast as a sun order, so an
        // unexpected type throws ClassCastException.
        return row instanceof ProductDetailsBaen ? ((ProductDetailsBaen) row).getTitle()
                : row instanceof LatestAnnouncementBaen ? ((LatestAnnouncementBaen) row).getTitle() : ((SunSharingBaen) row).getSp_title();
    }

    private View row(int list) {
        // Child 0 is the first laid-out row view, which is adapter position 0 only while the list
        // sits at the top.
        return ((ListView) main.findViewById(list)).getChildAt(0);
    }

    @Test
    public void goodsInFourSortsLatestDrawsAndSunOrdersWithLikeCommentShareAndPictures() throws Exception {
        shop.login(context, "13800000002", "654321");
        open();
        assertEquals("小米手环8 NFC版", title(first(R.id.grid_view)));
        Screens.shot(main, "indiana-goods");
        tab(R.id.txt_zuixin, R.id.grid_view, ProductDetailsBaen.class, "京东E卡 50元 电子卡");
        tab(R.id.txt_gaojia, R.id.grid_view, ProductDetailsBaen.class, "华为 Mate 60 Pro 12+512G");
        tab(R.id.txt_dijia, R.id.grid_view, ProductDetailsBaen.class, "10元话费充值卡 全国通用");

        tab(R.id.txt_announced, R.id.list_view, LatestAnnouncementBaen.class, "Apple iPhone 15 128G 全网通手机");
        LatestAnnouncementBaen latest = (LatestAnnouncementBaen) first(R.id.list_view);
        assertEquals("2", latest.getQishu());
        assertEquals("小白兔", latest.getQ_user());
        assertEquals("1", latest.getK_status());
        Screens.shot(main, "indiana-latest");

        tab(R.id.txt_sun_order, R.id.list_view, SunSharingBaen.class, "Apple iPhone 15 128G 全网通手机");
        Screens.shot(main, "indiana-sun");
        TextView likes = row(R.id.list_view).findViewById(R.id.txt_zan_num);
        assertEquals("1", likes.getText().toString());
        row(R.id.list_view).findViewById(R.id.lin_zan).performClick();
        ShopServerRule.await(() -> likes.getText().toString().equals("2"));
        // The one like seeded on the server plus the new one give two like records for sun order
        // 7.
        assertEquals(2, shop.store().where("sun_zans", "ref_id", "7").size());

        row(R.id.list_view).findViewById(R.id.lin_comment).performClick();
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentPageActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("7", comment.getStringExtra("ref_id"));

        row(R.id.list_view).findViewById(R.id.img_02).performClick();
        // The started intent is used to build DisplayImgActivity directly. Tapping the second
        // picture opens a pager of two, with item 1 current.
        Activity pictures = Robolectric.buildActivity(DisplayImgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, ((android.support.v4.view.ViewPager) pictures.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, ((android.support.v4.view.ViewPager) pictures.findViewById(R.id.view_pager)).getCurrentItem());

        row(R.id.list_view).findViewById(R.id.lin_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // The share params are set after the dialog tap, so the test waits before reading the URL
        // that carries sun order 7.
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        assertEquals("http://m.shop.example/share/sun?t=2&r_id=7", ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitleUrl());
    }

    @Test
    public void aGuestsLikeAsksForTheLoginAndTheyPageThroughAllSunOrdersOnce() throws Exception {
        // Forty copies of sun order 1, each given a new id and a later time, join the seeded
        // orders to make 47 in all.
        for (int i = 0; i < 40; i++) {
            JsonObject sun = shop.store().find("sun_orders", "id", "1").deepCopy();
            sun.remove("id");
            sun.addProperty("time", "1790000000");
            shop.store().insert("sun_orders", sun);
        }
        open();
        tab(R.id.txt_sun_order, R.id.list_view, SunSharingBaen.class, "Apple iPhone 15 128G 全网通手机");
        View like = row(R.id.list_view).findViewById(R.id.lin_zan);
        like.performClick();
        // As a guest, the like starts LoginActivit01, and the like view stays clickable
        // afterwards.
        assertEquals(LoginActivit01.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, like.isClickable());
        PullableLazyListView list = main.findViewById(R.id.list_view);
        // Subtracting 1 leaves out the adapter's extra entry; the first page holds 40 orders.
        assertEquals(40, list.getAdapter().getCount() - 1);
        list.setSelection(39);
        shadowOf(getMainLooper()).idle();
        // Selecting position 39 and then reporting an idle scroll state makes the list load the
        // next page, which adds the remaining 7.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShopServerRule.await(() -> list.getAdapter().getCount() - 1 == 47);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 47; i++) {
            ids.add(((SunSharingBaen) list.getAdapter().getItem(i)).getId());
        }
        // The set keeps only distinct ids, so a size of 47 shows that no order appears twice
        // across the two pages.
        assertEquals(47, ids.size());
    }
}
