/*
 * Tests coupon search through its screens: typed and hot words with a history, categories and
 * their children, and the result web page whose links the WebView client routes. Each screen's
 * grid or list adapter is read through the small word and name helpers. Lists filled from the shop
 * server are awaited, not read at once. Intents that a screen started are fed into newly built
 * activities, so each step drives the next screen the way a user would.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.ClassifySearchBaen;
import com.prilemex.pp.model.CouponClassifiySearchListViewBaen;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopCalls;
import com.prilemex.pp.test.ShopServerRule;
import com.prilemex.pp.test.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Coupon search by typed and hot words with a local history, by category, and the H5 result page's links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponSearchTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Reads the key of each ClassifySearchBaen in the grid and joins the keys with commas. The
     * loop checks for a null adapter before counting, so a grid with no adapter gives "", the same
     * as an empty one.
     */
    private static String words(GridView grid) {
        List<String> words = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            words.add(((ClassifySearchBaen) grid.getAdapter().getItem(i)).getKey());
        }
        return String.join(",", words);
    }

    /**
     * Does the same as words for category grids, whose items are CouponClassifiySearchListViewBaen
     * and which are read by name.
     */
    private static String names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((CouponClassifiySearchListViewBaen) grid.getAdapter().getItem(i)).getName());
        }
        return String.join(",", names);
    }

    /** The links of the search page for word, as the WebView would get it. */
    private static List<String> links(String word) throws Exception {
        // Fetches the search page straight from the shop with the word percent-encoded for the
        // request. It collects every href value in page order, because the test picks links by
        // index.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"")
                .matcher(ShopCalls.get("http://m.shop.example/app/search?q=" + URLEncoder.encode(word, StandardCharsets.UTF_8)));
        List<String> links = new ArrayList<>();
        while (href.find()) {
            links.add(href.group(1));
        }
        return links;
    }

    @Test
    public void aSearchIsRememberedAndItsPageOpensTheGoods() throws Exception {
        // The hot grid fills only after the server replies, so the test waits for the full list in
        // order. The history block starts hidden because nothing has been searched yet.
        CouponProductSearchActivity search = Robolectric.buildActivity(CouponProductSearchActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.hot_grid_view);
        ShopServerRule.await(() -> words(hot).equals("四件套,保温杯,连衣裙,充电宝,口红,零食,蓝牙耳机,面膜"));
        assertEquals(View.GONE, search.findViewById(R.id.re_history_record).getVisibility());
        Screens.shot(search, "coupon_product_search");

        EditText field = search.findViewById(R.id.et_search);
        field.setText("保暖");
        // The search key on the keyboard starts the result page. Its intent is replayed into a
        // built activity so that the page's WebView loads.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = Steps.started(search, CouponSeacchResultH5Activity.class);
        Activity page = Robolectric.buildActivity(CouponSeacchResultH5Activity.class, result).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The loaded URL carries the word as typed, not percent-encoded.
        assertEquals("http://m.shop.example/app/search?q=保暖", shadowOf(web).getLastLoadedUrl());
        List<String> links = links("保暖");
        // The back link comes first, then one detail link and one goods link per coupon. The
        // indices 1, 2 and 0 below rely on this order.
        assertEquals("[toyun://back_to_coupon, toyun://coupon_detail?10, toyun://coupon_goods_id?560010, "
                + "toyun://coupon_detail?1, toyun://coupon_goods_id?560001, toyun://coupon_detail?5, toyun://coupon_goods_id?560005]",
                links.toString());

        // The value after "?" becomes the extra: coupon_detail?10 opens the details with id "10",
        // coupon_goods_id?560010 opens the item view with itemId "560010", and the back link
        // finishes the page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, links.get(1));
        assertEquals("10", Steps.started(page, CouponProductDetailsActivity.class).getStringExtra("id"));
        client.shouldOverrideUrlLoading(web, links.get(2));
        assertEquals("560010", Steps.started(page, IntentTaoBaoWebViewActivity.class).getStringExtra("itemId"));
        client.shouldOverrideUrlLoading(web, links.get(0));
        assertTrue(page.isFinishing());

        // Searching the same word again must still leave only one history entry, which the rebuilt
        // screen checks.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search = Robolectric.buildActivity(CouponProductSearchActivity.class).setup().get();
        assertEquals("保暖", words(search.findViewById(R.id.history_grid_view)));
        // Clearing hides the history block and leaves the grid empty, so words gives "".
        search.findViewById(R.id.txt_clean).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.re_history_record).getVisibility());
        assertEquals("", words(search.findViewById(R.id.history_grid_view)));
    }

    @Test
    public void theHomeSearchBarOpensCategoriesWhoseChildrenAreSearched() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_search).performClick();
        Activity classify = Robolectric.buildActivity(CouponClassifiySearchActivity.class,
                Steps.started(main, CouponClassifiySearchActivity.class)).setup().get();
        ListView categories = classify.findViewById(R.id.list_view);
        GridView children = classify.findViewById(R.id.grid_view);
        // The children grid fills after the reply. Until a category is picked it shows the first
        // category's children, one of five categories.
        ShopServerRule.await(() -> children.getAdapter() != null);
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals("连衣裙,毛衣,牛仔裤,羽绒服", names(children));
        Screens.shot(classify, "coupon_classifiy_search");

        // A row view is built standalone from the adapter. Clicking its name runs the adapter's
        // listener, which loads category 1's children and marks that item as selected.
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.txt_name).performClick();
        ShopServerRule.await(() -> names(children).equals("四件套,保温杯,枕头,毛巾"));
        assertTrue(((CouponClassifiySearchListViewBaen) categories.getAdapter().getItem(1)).getIsSelect());
        children.getAdapter().getView(1, null, children).performClick();
        // A child opens the result page with its name as the title.
        assertEquals("保温杯", Steps.started(classify, CouponSeacchResultH5Activity.class).getStringExtra("title"));
    }

    @Test
    public void aShopWithoutCategoriesShowsAnEmptyList() throws Exception {
        // The categories table is emptied before the screen starts. The adapter is still set once
        // the reply arrives, so the wait ends and the count is 0.
        shop.store().table("coupon_categories").clear();
        Activity classify = Robolectric.buildActivity(CouponClassifiySearchActivity.class).setup().get();
        ListView categories = classify.findViewById(R.id.list_view);
        ShopServerRule.await(() -> categories.getAdapter() != null);
        assertEquals(0, categories.getAdapter().getCount());
    }
}
