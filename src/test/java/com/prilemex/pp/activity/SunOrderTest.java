/*
 * Walks a logged-in user through their sun orders end to end against the ShopServerRule backend.
 * The first test opens the list from the lottery screen, writes an order for an unreviewed prize
 * with a gallery photo and an expression, then finds it in the written tab, comments on it and
 * reads the comment back on the comment page. The second test checks that the detail screen's
 * comment count is the store's total. The helpers share one convention: each screen keeps its rows
 * in a ListView with id list_view, and later steps read views out of its first row.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.model.CommentListBaen;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** My sun orders, from my lottery's entry: written and not yet, a new one with a photo, its page and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunOrderTest {
    /**
     * Gives each test the backend and store that the screens talk to; the assertions read the
     * store back through shop.store().
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The gallery the photo is picked from: one picture, at the path it names. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. The test sets it before building
         * the provider, and query reads it again on each call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI and all filters and returns one row whose DATA column is path, so any
         * picked content URI resolves to the temporary PNG.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Takes and consumes the intent that the last click started, checks that it targets the
     * expected class, and builds the activity from that same intent so its extras reach onCreate.
     */
    private static Activity open(Class<? extends Activity> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the list to have an adapter, for its first item to be of the requested type and
     * for at least one row view to exist, then returns that item.
     */
    private static <T> T row(Activity activity, Class<T> type) throws InterruptedException {
        ShopServerRule.await(() -> {
            ListView list = activity.findViewById(R.id.list_view);
            // The type check matters when tabs swap the list's data: a first item of another model
            // class means the previous tab's rows are still showing.
            return list.getAdapter() != null && type.isInstance(list.getAdapter().getItem(0)) && list.getChildCount() > 0;
        });
        return type.cast(((ListView) activity.findViewById(R.id.list_view)).getAdapter().getItem(0));
    }

    /**
     * Reads a view out of the first row view, so it is only valid after the list has laid out a
     * child.
     */
    private static View first(Activity activity, int id) {
        return ((ListView) activity.findViewById(R.id.list_view)).getChildAt(0).findViewById(id);
    }

    private static void type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.et_content);
        input.setText(text);
        // Moves the cursor to the end so that an expression tapped next is inserted after the
        // text, as the stored "…[中奖了]" expects.
        input.setSelection(text.length());
    }

    /** Taps the expression at position on the first page of the activity's expression panel. */
    private static void expression(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Builds page 0 straight from the pager adapter rather than from a laid-out child, so the
        // click works even if the pager has not drawn yet; the click passes a null view and uses
        // position as the id.
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        page.performItemClick(null, position, position);
    }

    @Test
    public void sunOrdersWrittenAndNotANewOneWithAPhotoThenItsPageAndComments() throws Exception {
        // All the store assertions below depend on this user's seeded orders and wins.
        shop.login(context, "13800000001", "123456");
        Activity mine = Robolectric.buildActivity(MyIndianaActivity.class).setup().get();
        mine.findViewById(R.id.txt_my_sun_order).performClick();
        Activity sun = open(TheSunActivity.class, mine);
        assertEquals("华为 Mate 60 Pro 12+512G", row(sun, SunSharingBaen.class).getSp_title());
        Screens.shot(sun, "the-sun");

        sun.findViewById(R.id.txt_the_sun02).performClick();
        // The second tab swaps the rows, so the wait is for a row that has the txt_sun_order
        // button, which only the not-yet-written list uses here.
        ShopServerRule.await(() -> ((ListView) sun.findViewById(R.id.list_view)).getChildCount() > 0 && first(sun, R.id.txt_sun_order) != null);
        assertEquals("京东E卡 50元 电子卡", ((TextView) first(sun, R.id.txt_title)).getText().toString());
        Screens.shot(sun, "no-sun-order");
        first(sun, R.id.txt_sun_order).performClick();
        Activity polite = open(SunOrderPoliteActivity.class, sun);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // Granted before the tap so the screen goes on to start the picker instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        polite.findViewById(R.id.img_add).performClick();
        // Feeds the picker's own started intent back as an OK result carrying the gallery URI, as
        // if a photo had been chosen.
        shadowOf(polite).receiveResult(shadowOf(polite).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));
        type(polite, "京东E卡五十元，已经兑换成泡优币，下次继续夺宝");
        polite.findViewById(R.id.img_expression).performClick();
        expression(polite, 0);
        Screens.shot(polite, "sun-order-polite");
        polite.findViewById(R.id.btn_ok).performClick();
        // The screen finishes only after the order is submitted, so the store is read only after
        // this point.
        ShopServerRule.await(polite::isFinishing);
        List<JsonObject> suns = shop.store().table("sun_orders");
        // The new order is taken as the last row of sun_orders.
        JsonObject written = suns.get(suns.size() - 1);
        assertEquals("京东E卡五十元，已经兑换成泡优币，下次继续夺宝[中奖了]", written.get("content").getAsString());
        // The first entry of picarr must name an uploaded file that the store holds.
        assertNotNull(shop.store().file(written.getAsJsonArray("picarr").get(0).getAsString()));
        // Writing the order must also change the status of the win with id 9 to the asserted
        // value.
        assertEquals("62", shop.store().find("wins", "id", "9").get("status").getAsString());

        sun.findViewById(R.id.txt_the_sun01).performClick();
        // Back on the written tab, the new order must be the first row.
        assertEquals(written.get("id").getAsString(), row(sun, SunSharingBaen.class).getId());
        first(sun, R.id.lin_item).performClick();
        Activity details = open(SunOrderDetailsActivity.class, sun);
        // Waits for the detail to load before commenting.
        ShopServerRule.await(() -> ((TextView) details.findViewById(R.id.txt_title)).length() > 0);
        type(details, "恭喜");
        expression(details, 1);
        details.findViewById(R.id.txt_send).performClick();
        LinearLayout comments = details.findViewById(R.id.lin_comment_content);
        // Exactly one comment row means the new comment was added once.
        ShopServerRule.await(() -> comments.getChildCount() == 1);
        Screens.shot(details, "sun-order-details");
        assertEquals("恭喜[调皮]", shop.store().where("sun_comments", "ref_id", written.get("id").getAsString()).get(0).get("content").getAsString());

        // Opened directly with the order's id as the ref_id extra rather than through a click.
        Activity page = Robolectric.buildActivity(CommentPageActivity.class,
                new Intent(context, CommentPageActivity.class).putExtra("ref_id", written.get("id").getAsString())).setup().get();
        assertEquals("恭喜[调皮]", row(page, CommentListBaen.class).getContent());
        Screens.shot(page, "comment-page");

        Activity polite01 = Robolectric.buildActivity(SunOrderPoliteActivity01.class).setup().get();
        Screens.shot(polite01, "sun-order-polite01");
        polite01.findViewById(R.id.txt_sun_order).performClick();
        // The button only starts an activity here, and the "status" extra it carries is "person".
        assertEquals("person", shadowOf(polite01).getNextStartedActivity().getStringExtra("status"));
        Activity sharing = Robolectric.buildActivity(SunSharingActivity.class).setup().get();
        // Only waits for the first sharing row to load; no value is checked.
        row(sharing, SunSharingBaen.class);
        Screens.shot(sharing, "sun-sharing");
    }

    /** A sun order with more comments than its first page of twelve counts them all, a new one too. */
    @Test
    public void theCommentCountIsTheTotalNotTheRowsOfTheFirstPage() throws Exception {
        // Twelve comments are inserted on order 3, and 12 is the page size that the test name
        // gives.
        shop.login(context, "13800000001", "123456");
        for (int i = 0; i < 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("ref_id", "3");
            comment.addProperty("uid", "2");
            comment.addProperty("content", "恭喜" + i);
            comment.addProperty("time", "1796100000");
            shop.store().insert("sun_comments", comment);
        }
        Activity details = Robolectric.buildActivity(SunOrderDetailsActivity.class,
                new Intent(context, SunOrderDetailsActivity.class).putExtra("ref_id", "3")).setup().get();
        LinearLayout comments = details.findViewById(R.id.lin_comment_content);
        // Twelve rows are shown and the order's text is loaded, which rules out counting before
        // the page arrives.
        ShopServerRule.await(() -> comments.getChildCount() == 12 && ((TextView) details.findViewById(R.id.txt_content)).length() > 0);
        type(details, "恭喜恭喜");
        details.findViewById(R.id.txt_send).performClick();
        ShopServerRule.await(() -> comments.getChildCount() == 13);
        // The count is 15 while 13 rows are shown: 12 inserted, plus the new one, plus two that
        // the seeded store already holds for ref_id 3.
        assertEquals("评论(15)", ((TextView) details.findViewById(R.id.txt_comment)).getText().toString());
    }
}
