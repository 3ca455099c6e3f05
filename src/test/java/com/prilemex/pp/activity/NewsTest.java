package com.prilemex.pp.activity;

import static com.prilemex.pp.test.ShopCalls.api;
import static com.prilemex.pp.test.ShopCalls.get;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopapi.Store;

/** J7: the news list, an article's page with its counts, like, collect and comment, and the comment list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private static int icon(Activity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** The list's own rows, without the load-more footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : adapter != null ? adapter : new ArrayAdapter<String>(list.getContext(), 0);
    }

    @Test
    public void readerOpensAnArticleFromTheListLikesCollectsAndComments() throws Exception {
        shop.login(context, "13800000001", "123456");
        ExpressNewActivity news = Robolectric.buildActivity(ExpressNewActivity.class).setup().get();
        ListView list = news.findViewById(R.id.list_view);
        ShopServerRule.await(() -> rows(list).getCount() == 6);
        View row = rows(list).getView(1, null, list);
        assertEquals("领券再下单，三步省出一顿饭钱", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        row.findViewById(R.id.re_item).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("re_id"));

        NoticeWebViewActivity article = Robolectric.buildActivity(NoticeWebViewActivity.class, open).setup().get();
        assertEquals("http://m.shop.example/app/article/1", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
        ShopServerRule.await(() -> text(article, R.id.txt_comments).equals("评论 2"));
        article.findViewById(R.id.txt_zan).performClick();
        ShopServerRule.await(() -> text(article, R.id.txt_zan).equals("赞 2"));
        article.findViewById(R.id.txt_sc).performClick();
        ShopServerRule.await(() -> icon(article, R.id.txt_sc) == R.mipmap.yes_sc);
        assertEquals(2, shop.store().table("favourites").size());
        article.findViewById(R.id.txt_sc).performClick();
        ShopServerRule.await(() -> icon(article, R.id.txt_sc) == R.mipmap.no_sc);
        assertEquals(1, shop.store().table("favourites").size());
        article.findViewById(R.id.txt_comments).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();

        ExpressCommentActivity page = Robolectric.buildActivity(ExpressCommentActivity.class, comments).setup().get();
        ListView commentList = page.findViewById(R.id.list_view);
        ShopServerRule.await(() -> rows(commentList).getCount() == 2);
        EditText input = page.findViewById(R.id.et_content);
        input.setText("写得好");
        ((View) input.getParent()).findViewById(R.id.txt_comment).performClick();
        ShopServerRule.await(() -> rows(commentList).getCount() == 3);
        View first = rows(commentList).getView(0, null, commentList);
        assertEquals("写得好", ((TextView) first.findViewById(R.id.txt_comment)).getText().toString());
        assertEquals("小明", ((TextView) first.findViewById(R.id.txt_nick)).getText().toString());
    }

    private static String code(JsonObject envelope) {
        return envelope.get("code").getAsString();
    }

    @Test
    public void theListPagesNewestFirstAndTheCountsCarryTheReadersOwnLikeAndFavourite() throws Exception {
        JsonObject page = api("dg_article/get_list", "current_page", "2", "page_size", "4").getAsJsonObject("data");
        assertEquals(6, page.get("total").getAsInt());
        assertEquals("[5, 6]", List.of(page.getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsInt(),
                page.getAsJsonArray("result").get(1).getAsJsonObject().get("id").getAsInt()).toString());
        JsonObject anonymous = api("dg_article/b_info", "id", "3").getAsJsonObject("data");
        assertEquals("2 1 false 0", anonymous.get("zan").getAsString() + " " + anonymous.get("pinglun").getAsString() + " "
                + anonymous.get("is_zan").getAsString() + " " + anonymous.get("is_collection").getAsString());
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        assertEquals("true", api("dg_article/b_info", "id", "3", "access_token", token).getAsJsonObject("data").get("is_zan").getAsString());
        assertEquals("1", api("dg_article/b_info", "id", "2", "access_token", token).getAsJsonObject("data").get("is_collection").getAsString());
        assertEquals("000-2", code(api("dg_article/b_info", "id", "99")));
    }

    @Test
    public void likesAndFavouritesCountOncePerReaderAndClearingTakesOnlyTheReadersOneKind() throws Exception {
        String one = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        String two = shop.login(context, "13800000002", "654321").get("access_token").getAsString();
        assertEquals("0", code(api("dg_article/a_zan", "access_token", one, "type", "ok", "ref_id", "1")));
        assertEquals("006-1", code(api("dg_article/a_zan", "access_token", one, "type", "ok", "ref_id", "1")));
        assertEquals("001-1", code(api("dg_article/a_zan", "type", "ok", "ref_id", "1")));
        assertEquals("000-2", code(api("dg_article/a_pinglun", "access_token", one, "ref_id", "99", "content", "好")));
        assertEquals("004-2", code(api("shoucang/a_sc_add", "access_token", one, "type", "1", "ref_id", "2")));
        assertEquals("004-1", code(api("shoucang/a_sc_add", "access_token", one, "type", "7", "ref_id", "2")));
        assertEquals("000-2", code(api("shoucang/a_sc_add", "access_token", one, "type", "1", "ref_id", "99")));
        assertEquals("0", code(api("shoucang/a_sc_add", "access_token", one, "type", "0", "ref_id", "501")));
        assertEquals("0", code(api("shoucang/a_sc_add", "access_token", two, "type", "1", "ref_id", "1")));
        assertEquals("0", code(api("shoucang/a_sc_del", "access_token", one, "type", "1", "ref_id", "0")));
        List<String> left = new ArrayList<>();
        for (JsonObject row : shop.store().table("favourites")) {
            left.add(Store.text(row, "uid") + ":" + Store.text(row, "type") + ":" + Store.text(row, "ref_id"));
        }
        assertEquals("[1:0:501, 2:1:1]", left.toString());
        assertEquals("000-2", code(api("shoucang/a_sc_del", "access_token", one, "type", "1", "ref_id", "2")));
    }

    @Test
    public void theArticlePageCarriesTheSummaryAndPictureTheShareReadsAndCountsAView() throws Exception {
        String html = get("http://m.shop.example/app/article/1");
        assertTrue(html, html.contains("id=\"summary\" value=\"先领券、再比价、最后下单，教你用好每一张优惠券。\"")
                && html.contains("id=\"picture\" value=\"http://static.shop.example/news/1.png\""));
        assertEquals("129", Store.text(shop.store().find("articles", "id", "1"), "click"));
        assertEquals("HTTP 404", get("http://m.shop.example/article/detail/99"));
    }
}
