/*
 * Checks the personal centre's first-run guide with native drawing, so views have real sizes and
 * positions. The test opens the cart tab first, which builds the personal page without showing the
 * guide. It then opens the personal tab and scrolls the favourites entry into view, which is when
 * the guide appears above it. The guide is checked to track scrolling and to stay dismissed after
 * "我知道了" for a later MainActivity.
 */
package com.prilemex.pp.noviceguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The personal centre's first-run guide: over its own tab, where 我的收藏 is on screen, and once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewbieGuideTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab4 turning visible is taken as the main screen having finished loading.
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        return main;
    }

    private static void idle() {
        // Ten 50 ms steps advance the paused main looper by 500 ms, running whatever was posted
        // with delays inside that span.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window and returns the first view whose text contains the given text,
        // or null when none does.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Opens the personal centre and scrolls it until 我的收藏 (img_sc, below the fold) is on screen. */
    private static View openFavouritesEntry(MainActivity main) throws IOException {
        main.findViewById(R.id.tab4).performClick();
        idle();
        // a phone draws every frame, which lets the scroll below ask for the next one; here the shot draws it
        Screens.shot(main, "personal_centre");
        View favourites = main.findViewById(R.id.img_sc);
        // The scrolling page is lin_layout's parent.
        View page = (View) main.findViewById(R.id.lin_layout).getParent();
        int[] entry = new int[2];
        int[] frame = new int[2];
        favourites.getLocationInWindow(entry);
        page.getLocationInWindow(frame);
        // Scrolls so the entry's bottom sits 10 px above the page's bottom; e.g. entry top 1900,
        // height 100, page top 0 and height 1800 give scrollBy(0, 210).
        page.scrollBy(0, entry[1] + favourites.getHeight() - frame[1] - page.getHeight() + 10);
        idle();
        return favourites;
    }

    @Test
    public void theGuidePointsAtTheFavouritesOnTheirOwnTabOnce() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tab3).performClick();
        idle();
        // The personal page already exists after the cart tab opens, yet its guide must not show.
        assertNotNull(main.findViewById(R.id.img_sc));
        assertNull("the personal page is made beside the cart tab; its guide waits", find(main, "收藏的宝贝在这里查看"));

        View favourites = openFavouritesEntry(main);
        View message = find(main, "收藏的宝贝在这里查看");
        assertNotNull(message);
        int[] at = new int[2];
        int[] its = new int[2];
        message.getLocationInWindow(at);
        favourites.getLocationInWindow(its);
        // The message's bottom edge must lie above the entry's top.
        assertTrue("the message stands above the entry", at[1] + message.getHeight() < its[1]);
        Screens.shot(main, "newbie_guide");
        int top = at[1];
        ((View) main.findViewById(R.id.lin_layout).getParent()).scrollBy(0, 20);
        idle();
        message.getLocationInWindow(at);
        // After scrolling the page by 20 px, the message must sit exactly 20 px higher.
        assertEquals("the guide follows the entry as the page scrolls", top - 20, at[1]);
        find(main, "我知道了").performClick();
        assertNull(find(main, "收藏的宝贝在这里查看"));

        // A new MainActivity must not show the guide again, so the dismissal outlives the
        // activity.
        MainActivity again = start();
        openFavouritesEntry(again);
        assertNull(find(again, "收藏的宝贝在这里查看"));
    }
}
