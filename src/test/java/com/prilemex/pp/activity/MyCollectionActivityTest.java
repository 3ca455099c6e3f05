/*
 * Tests the favourites screen for goods and articles, and the server's favourite list endpoints.
 * Each screen test collects an item from its detail screen and follows the popup to the favourites
 * screen. It then removes entries by swipe delete, clear all or a row's menu, checking what
 * remains in the store. Remaining rows are written as type followed by ref id. The last test pages
 * many article favourites and checks that one user's goods list holds only its own existing goods.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.prilemex.pp.test.ShopCalls.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilemex.pp.R;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import shopapi.Store;

/** The favourites, reached from the window shown after collecting; swipe delete, clear all, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectionActivityTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts a favourite row straight into the store. Here type 0 is used for goods and 1 for
     * articles, and time decides which item lists first.
     */
    private void favourite(String uid, String type, String ref, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("type", type);
        row.addProperty("ref_id", ref);
        row.addProperty("time", time);
        shop.store().insert("favourites", row);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter. Unwrapping gives the real items
        // only, so index 0 is the first favourite.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(Activity activity, int list) {
        ListView view = activity.findViewById(list);
        // Returns -1 while the list or its adapter is not there yet, so awaits on a count keep
        // polling instead of throwing.
        return view == null || view.getAdapter() == null ? -1 : rows(view).getCount();
    }

    private static String title(Activity activity, int list, int row) {
        ListView view = activity.findViewById(list);
        return ((TextView) rows(view).getView(row, null, view).findViewById(R.id.txt_title)).getText().toString();
    }

    /** Taps the window shown after collecting; gives the favourites screen it opens. */
    private Activity fromPopup() {
        // The collect confirmation is a PopupWindow, found through the application shadow rather
        // than as a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lin_item).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyCollectionActivity.class, open).setup().get();
    }

    @Test
    public void collectedGoodsShowLatestFirstAndLeaveBySwipeDeleteAndClearAll() throws Exception {
        shop.login(context, "13800000001", "123456");
        // Goods 2 is seeded as a favourite with an older time than goods 1, which is collected by
        // tapping below.
        favourite("1", "0", "2", "1735000000");
        CouponProductDetailsActivity details = Robolectric.buildActivity(CouponProductDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        ShopServerRule.await(() -> ((TextView) details.findViewById(R.id.txt_title)).getText().length() > 0);
        details.findViewById(R.id.img_store_up).performClick();
        ShopServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        Activity mine = fromPopup();
        ShopServerRule.await(() -> count(mine, R.id.shopping_cart) == 2);
        // Goods 1, collected just now, is newer than the seeded goods 2, so it lists first.
        assertEquals("加厚珊瑚绒四件套 冬季保暖床上用品", title(mine, R.id.shopping_cart, 0));
        ListView shown = mine.findViewById(R.id.shopping_cart);
        // The stationmaster flag is set before the row is built anew, so the commission rate text
        // reflects it.
        SharedPreferencesUtil.getIntanst().set(context, "is_stationmaster", "true");
        assertEquals("6.50%", ((TextView) rows(shown).getView(0, null, shown).findViewById(R.id.txt_yj_scale)).getText().toString());
        Screens.shot(mine, "collection-goods");

        ListView list = mine.findViewById(R.id.shopping_cart);
        // Deletes the first row, goods 1, which leaves goods 2 at index 0.
        rows(list).getView(0, null, list).findViewById(R.id.re_delete).performClick();
        ShopServerRule.await(() -> count(mine, R.id.shopping_cart) == 1);
        assertEquals("不锈钢保温杯 大容量学生水杯", title(mine, R.id.shopping_cart, 0));

        mine.findViewById(R.id.txt_clean).performClick();
        // Clear all asks for confirmation in a dialog before emptying the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        ShopServerRule.await(() -> mine.findViewById(R.id.lin_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(mine, R.id.shopping_cart));
        // [12] is type 1 with ref 2, an article favourite, so clearing the goods list left the
        // article favourites in place.
        assertEquals("[12]", ids(shop.store().where("favourites", "uid", "1")));
    }

    private static String ids(java.util.List<JsonObject> favourites) {
        StringBuilder refs = new StringBuilder();
        for (JsonObject row : favourites) {
            refs.append(refs.length() == 0 ? "" : ", ").append(Store.text(row, "type")).append(Store.text(row, "ref_id"));
        }
        return "[" + refs + "]";
    }

    @Test
    public void collectedArticlesShareAndLeaveThroughTheirMenu() throws Exception {
        shop.login(context, "13800000001", "123456");
        NoticeWebViewActivity article = Robolectric.buildActivity(NoticeWebViewActivity.class,
                new Intent().putExtra("re_id", "3").putExtra("title", "年货节专题")).setup().get();
        ShopServerRule.await(() -> ((TextView) article.findViewById(R.id.txt_comments)).getText().length() > 0);
        article.findViewById(R.id.txt_sc).performClick();
        ShopServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        Activity mine = fromPopup();
        ShopServerRule.await(() -> count(mine, R.id.express_list) == 2);
        assertEquals("年货节专题：零食礼盒低至五折", title(mine, R.id.express_list, 0));
        Screens.shot(mine, "collection-articles");

        ListView list = mine.findViewById(R.id.express_list);
        // Row 1 is the older article, whose menu dialog offers share and cancel-favourite.
        rows(list).getView(1, null, list).findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_qq).performClick();
        // The share is filled in asynchronously, so the test waits for QQ's params before reading
        // the title.
        ShopServerRule.await(() -> ShareSDK.getPlatform(QQ.NAME).getShareParams() != null);
        assertEquals("一元夺宝新手指南：计算规则一次看懂", ShareSDK.getPlatform(QQ.NAME).getShareParams().getTitle());

        rows(list).getView(1, null, list).findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel_sc).performClick();
        ShopServerRule.await(() -> count(mine, R.id.express_list) == 1);
        // Only article 3, collected in this test, remains for user 1.
        assertEquals("[13]", ids(shop.store().where("favourites", "uid", "1")));
    }

    @Test
    public void theListsPageByTheScreensPageSizeAndHoldOnlyTheUsersOwnExistingFavourites() throws Exception {
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        // Inserts 44 copies of article 1, each with a store-assigned id and a time one second
        // apart, each then collected by user 1.
        for (int i = 0; i < 44; i++) {
            JsonObject copy = shop.store().find("articles", "id", "1").deepCopy();
            copy.remove("id");
            favourite("1", "1", Store.text(shop.store().insert("articles", copy), "id"), String.valueOf(1736000000 + i));
        }
        Activity mine = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent().putExtra(MyCollectionActivity.WAY, MyCollectionActivity.EXPRESS_SC)).setup().get();
        // The screen asks for 40 per page, so only 40 rows show at first.
        ShopServerRule.await(() -> count(mine, R.id.express_list) == 40);

        // User 2 gets goods 1, goods 99 and article 1. The goods list counts only goods 1, since
        // the article has the other type and goods 99 is left out, giving a total of 1.
        favourite("2", "0", "1", "1736000000");
        favourite("2", "0", "99", "1737000000");
        favourite("2", "1", "1", "1736000000");
        JsonObject page = api("shoucang/a_goods_list", "access_token", shop.login(context, "13800000002", "654321")
                .get("access_token").getAsString()).getAsJsonObject("data");
        assertEquals(1, page.get("total").getAsInt());
        assertEquals("1", page.getAsJsonArray("result").get(0).getAsJsonObject().get("ref_id").getAsString());
        JsonArray second = api("shoucang/a_content_list", "access_token", token, "current_page", "2", "page_size", "40")
                .getAsJsonObject("data").getAsJsonArray("result");
        // Worked numbers: the 44 copies plus the earlier article 2 make 45. At 40 per page, page
        // two holds 5, and the oldest, article 2, comes last at index 4.
        assertEquals("[2]", "[" + second.get(4).getAsJsonObject().get("ref_id").getAsString() + "]");
        assertEquals(5, second.size());
        // Without a token, the endpoint answers with code 001-1 instead of a list.
        assertEquals("001-1", api("shoucang/a_goods_list").get("code").getAsString());
    }
}
