/*
 * Robolectric tests that walk the news screens against the shop server held by ShopServerRule.
 * Each step builds the next activity from the intent the previous one started, so the list,
 * article and comment screens must be driven in navigation order. Network results arrive
 * asynchronously, so every expectation on the UI is polled with ShopServerRule.await. Server-side
 * effects such as favourites are read straight from the rule's store.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.ShopCalls.get;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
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

import com.prilemex.pp.R;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news list, an article's page with its counts, like, collect and comment, and the comment list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * JUnit only applies rules held in public fields; the rule supplies the server, its store and
     * the login used by both tests.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    /**
     * The application context passed to login before any activity is built.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives the resource id the left compound drawable was created from; the collect button's icon
     * is read this way to tell the favourited state apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** The list's own rows, without the load-more footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty one, so a poll on getCount sees 0 instead of failing
        // before the first page is set.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : adapter != null ? adapter : new ArrayAdapter<String>(list.getContext(), 0);
    }

    @Test
    public void readerOpensAnArticleFromTheListLikesCollectsAndComments() throws Exception {
        // Logging in first lets the list and article requests run as that account.
        shop.login(context, "13800000001", "123456");
        ExpressNewActivity news = Robolectric.buildActivity(ExpressNewActivity.class).setup().get();
        ListView list = news.findViewById(R.id.list_view);
        ShopServerRule.await(() -> rows(list).getCount() == 6);
        // Row index 1 is the second of the six articles; its click target opens the article with
        // re_id 1.
        View row = rows(list).getView(1, null, list);
        assertEquals("领券再下单，三步省出一顿饭钱", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        row.findViewById(R.id.re_item).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("re_id"));

        NoticeWebViewActivity article = Robolectric.buildActivity(NoticeWebViewActivity.class, open).setup().get();
        // The article body is a web page whose address ends in the re_id taken from the intent.
        assertEquals("http://m.shop.example/app/article/1", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
        ShopServerRule.await(() -> text(article, R.id.txt_comments).equals("评论 2"));
        article.findViewById(R.id.txt_zan).performClick();
        ShopServerRule.await(() -> text(article, R.id.txt_zan).equals("赞 2"));
        article.findViewById(R.id.txt_sc).performClick();
        // The first collect tap switches the icon to yes_sc and adds a favourites row (2 in all);
        // the second tap switches it back and removes it (1 left).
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
        // The new comment is row 0, ahead of the two older ones, and carries the logged-in user's
        // nickname.
        View first = rows(commentList).getView(0, null, commentList);
        assertEquals("写得好", ((TextView) first.findViewById(R.id.txt_comment)).getText().toString());
        assertEquals("小明", ((TextView) first.findViewById(R.id.txt_nick)).getText().toString());
    }

    @Test
    public void eachOfTwoCommentsInARowRaisesTheCount() throws Exception {
        shop.login(context, "13800000001", "123456");
        NoticeWebViewActivity article = Robolectric.buildActivity(NoticeWebViewActivity.class,
                new Intent().putExtra("re_id", "1").putExtra("title", "领券再下单，三步省出一顿饭钱")).setup().get();
        // Waiting for the first count makes each loop step start from a settled value: 2, then 3
        // after the first send, 4 after the second.
        ShopServerRule.await(() -> text(article, R.id.txt_comments).equals("评论 2"));
        for (String count : new String[]{"评论 3", "评论 4"}) {
            article.findViewById(R.id.txt_write_comments).performClick();
            ((EditText) article.findViewById(R.id.et_comments)).setText("写得好");
            article.findViewById(R.id.txt_send).performClick();
            ShopServerRule.await(() -> text(article, R.id.txt_comments).equals(count));
        }
    }
}
