/*
 * Exercises the home tab of MainActivity against ShopServerRule. The main test logs in, waits for
 * the menu, ticker and category pager, and checks the first page of coupon goods against the
 * total. It then adds a good to the server store and pulls to refresh, scrolls until every good is
 * loaded, and uses scroll to top. After that it follows the ticker, menu, scan and banner taps to
 * the screens they start, and switches tabs away and back. The second test starts a refresh while
 * the next page is loading.
 */
package com.prilemex.pp.fragment;

import static com.prilemex.pp.test.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.CommonPullToRefresh.PtrFrameLayout;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.CouponProductActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.activity.MipcaActivityCapture;
import com.prilemex.pp.activity.NoticeWebViewActivity;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home tab: banner and its routes, news ticker, icon menu, category tabs of coupon goods with load more to
 * the total, pull to refresh and scroll to top, the unread dot, the QR scan entry. Saves target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexFragment01Test {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeTabShowsTheCatalogueLoadsToTheTotalRefreshesAndRoutes() throws Exception {
        // The login is stored before MainActivity is built, so the screen is created with it in
        // place.
        shop.login(context, "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        LinearLayout menu = main.findViewById(R.id.lin_menu);
        ViewPager tabs = main.findViewById(R.id.view_pager_parent);
        // Each condition covers a separate load: four menu entries, at least one category page and
        // the visible icon.
        ShopServerRule.await(() -> menu.getChildCount() == 4 && tabs.getChildCount() > 0
                && main.findViewById(R.id.img_bz_icon).getVisibility() == View.VISIBLE);
        assertEquals("签到有礼", ((TextView) menu.getChildAt(3).findViewById(R.id.txt_menu)).getText().toString());
        ViewGroup ticker = main.findViewById(R.id.notice_view);
        // The ticker holds five notice views; the first shows the topmost notice's text.
        assertEquals(5, ticker.getChildCount());
        assertEquals("年货节专题：零食礼盒低至五折", ((TextView) ticker.getChildAt(0)).getText().toString());
        assertEquals(6, tabs.getAdapter().getCount());
        RecyclerView grid = tabs.getChildAt(0).findViewById(R.id.test_recycler_view);
        ShopServerRule.await(() -> grid.getAdapter() != null);
        assertEquals(41, grid.getAdapter().getItemCount()); // 40 goods and the load-more footer
        // The total counts all 47 goods on the server, while only the first page of 40 is shown.
        assertEquals("47", ((TextView) main.findViewById(R.id.txt_total)).getText().toString());
        // Runs main-looper work due within the next 50 ms so the screen settles before the shot.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(50));
        Screens.shot(main, "home");

        // A copy of good "3" without its id and with a new title raises the server total from 47
        // to 48.
        JsonObject added = shop.store().find("coupon_goods", "id", "3").deepCopy();
        added.remove("id");
        added.addProperty("title", "新上架 加厚羽绒被");
        shop.store().insert("coupon_goods", added);
        ((PtrFrameLayout) main.findViewById(R.id.test_recycler_view_frame)).autoRefresh(true);
        // The refresh reloads page 1 only: the total becomes 48, but the grid still has 40 goods
        // plus the footer, with the new good at position 0.
        ShopServerRule.await(() -> "48".contentEquals(((TextView) main.findViewById(R.id.txt_total)).getText()));
        assertEquals(41, grid.getAdapter().getItemCount());
        TextView first = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.txt_title);
        ShopServerRule.await(() -> first.getText().toString().endsWith("新上架 加厚羽绒被"));

        // Scrolling the outer stick view far down is what shows re_scroll_top.
        main.findViewById(R.id.stick).scrollTo(0, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_scroll_top).getVisibility());
        // The first long scroll reaches the footer and loads the remaining 8. With all 48 goods
        // in, the footer is gone, so the count is 48 and the second scroll ends on position 47.
        grid.scrollBy(0, 100000);
        ShopServerRule.await(() -> grid.getAdapter().getItemCount() == 48);
        grid.scrollBy(0, 100000);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(47, layout.findLastVisibleItemPosition());
        main.findViewById(R.id.re_scroll_top).performClick();
        ShopServerRule.await(() -> layout.findFirstVisibleItemPosition() == 0);

        ticker.getChildAt(0).performClick();
        assertEquals("3", started(main, NoticeWebViewActivity.class).getStringExtra("re_id"));
        menu.getChildAt(1).performClick();
        started(main, CouponProductActivity.class);
        // The camera permission is granted first, so the scan tap opens MipcaActivityCapture
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.img_scan_code).performClick();
        started(main, MipcaActivityCapture.class);
        PagerAdapter banner = ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        // Banner slots 0, 2 and 3 route to three different screens: the coupon list, an activity
        // page given its url, and a web view of type NOTICE_INFO.
        banner(banner, 0).performClick();
        started(main, CouponProductActivity.class);
        banner(banner, 2).performClick();
        assertEquals("http://m.shop.example/activity/newyear", started(main, ActivityListDetailsActivity.class).getStringExtra("url"));
        banner(banner, 3).performClick();
        assertEquals(IntentTaoBaoWebViewActivity.NOTICE_INFO, started(main, IntentTaoBaoWebViewActivity.class).getStringExtra("type"));

        main.findViewById(R.id.tab4).performClick(); // 我的, two places away: the pager detaches the home page
        // The home page is rebuilt on return, so the pager and grid are looked up again; the new
        // grid still reports all 48 goods.
        main.findViewById(R.id.tab1).performClick();
        ViewPager back = main.findViewById(R.id.view_pager_parent);
        ShopServerRule.await(() -> back.getChildCount() > 0);
        RecyclerView goods = back.getChildAt(0).findViewById(R.id.test_recycler_view);
        ShopServerRule.await(() -> goods.getChildCount() > 0);
        assertEquals(48, goods.getAdapter().getItemCount());
    }

    /** A pull-down while the next page is still loading: both answers land and the rest of the goods still load. */
    @Test
    public void aPullDownWhileMoreIsLoadingLeavesTheRestLoadable() throws Exception {
        // No login here; the grid's first page alone is enough to start the race.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.view_pager_parent);
        ShopServerRule.await(() -> tabs.getChildCount() > 0);
        RecyclerView grid = tabs.getChildAt(0).findViewById(R.id.test_recycler_view);
        ShopServerRule.await(() -> grid.getAdapter() != null);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(50));
        grid.scrollBy(0, 100000); // asks for page 2
        ((PtrFrameLayout) main.findViewById(R.id.test_recycler_view_frame)).autoRefresh(true); // asks for page 1 again
        // Each poll scrolls up and down again to retry the load-more trigger. The wait ends only
        // when all 47 goods are in and the footer is gone.
        ShopServerRule.await(() -> {
            grid.scrollBy(0, -100000);
            grid.scrollBy(0, 100000);
            return grid.getAdapter().getItemCount() == 47;
        });
    }

    /** The banner picture at a position of the slot's rows, as the pager lays it out. */
    private View banner(PagerAdapter adapter, int position) {
        // instantiateItem builds the slot's page into a throwaway FrameLayout; its image view is
        // the one that takes the click.
        return ((View) adapter.instantiateItem(new FrameLayout(context), position)).findViewById(R.id.image);
    }
}
