/*
 * Drives the app's start through the launcher intent against ShopServerRule: the three-page guide
 * on a first run, the splash with its timed hand-off on later runs, MainActivity's five
 * server-supplied tab icons, and exit on a second back press. Further cases cover back on the
 * splash, an unreachable server and fewer icon rows. Pictures are recognised by the colour of
 * their top-left pixel through shows, and guide pages by their horizontal offset through page.
 * Because launch starts whatever the manifest names, the tests follow any change of launcher
 * activity.
 */
package com.prilemex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.TabPager;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/**
 * The start (the README's start command): the app from the manifest's launcher on the shop's stand-in, the
 * splash and first-run guide from the ad slot app_index, MainActivity's five tabs with the icons of app_bar_ico,
 * a tab switch, back twice to exit. Saves target/screens/welcome.png, splash.png and main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void firstStartShowsGuideThenMainWithServerTabsAndBackTwiceExits() throws Exception {
        // Guards that Robolectric built the manifest's own application class, not a default
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity welcome = launch();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // The guide's pictures arrive asynchronously, so this waits until page 0 is laid out and
        // shows its first picture.
        ShopServerRule.await(() -> shows(0x2f80ed, page(pager, 0).getChildAt(0)));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) welcome.findViewById(R.id.lin_point)).getChildCount());
        // While the guide is shown, the splash image stays hidden.
        assertEquals(View.GONE, welcome.findViewById(R.id.img_start).getVisibility());
        Screens.shot(welcome, "welcome");

        // Jumping without smooth scrolling and then idling the main looper lets the pager lay out
        // page 2 before it is searched for by offset.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup last = page(pager, 2);
        ShopServerRule.await(() -> shows(0xf2994a, last.getChildAt(0)));
        TextView go = (TextView) last.getChildAt(1);
        assertEquals("马上挖宝", go.getText().toString());
        // The last page's button ends the guide: the welcome screen finishes and starts
        // MainActivity, which is then built from that very intent.
        go.performClick();
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // tab4 turns visible once the tab icons have been applied, after which each of the five
        // icons is matched by colour.
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        assertTrue(shows(0xe62e2e, main.findViewById(R.id.img_tab1)));
        assertTrue(shows(0xb3d4f5, main.findViewById(R.id.img_tab2)));
        assertTrue(shows(0xb9e3bc, main.findViewById(R.id.img_center)));
        assertTrue(shows(0xffd8a8, main.findViewById(R.id.img_tab3)));
        assertTrue(shows(0xd5c4ee, main.findViewById(R.id.img_tab4)));
        for (int i = 0; i < 50; i++) { // the home tab's own pictures, for the screenshot
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Screens.shot(main, "main");

        // Pager items do not follow tab numbers one to one: tab2 selects item 2, tab1 item 0 and
        // tab4 item 4. The tap also swaps both tabs' icons, tab2 to its selected picture and tab1
        // to its unselected one.
        main.findViewById(R.id.tab2).performClick();
        assertEquals(2, ((TabPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
        assertTrue(shows(0x1e78d2, main.findViewById(R.id.img_tab2)));
        assertTrue(shows(0xf4b6b6, main.findViewById(R.id.img_tab1)));
        assertEquals(main.getResources().getColor(R.color.common_title), ((TextView) main.findViewById(R.id.txt_tab2)).getCurrentTextColor());

        // The same ACTION_DOWN back event is sent twice; the first only shows the press-again
        // toast and leaves the activity running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager none = System.getSecurityManager();
        // The second back calls System.exit, which would end the test JVM. This manager allows
        // every permission check but turns exit into a SecurityException carrying the status, so
        // the exit code can be asserted as 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            throw new AssertionError("the second back did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager so later tests run without the exit trap, even when an
            // assertion fails.
            System.setSecurityManager(none);
        }
        // Nothing after exit runs, so finishing already being true shows the activity was finished
        // before exit was called.
        assertTrue(main.isFinishing());
    }

    @Test
    public void nextStartShowsServerSplashForThreeSecondsWithoutGuide() throws Exception {
        // The first launch shows the guide; waiting for its adapter lets that start complete, so
        // the next launch is a later start.
        ViewPager first = launch().findViewById(R.id.view_pager);
        ShopServerRule.await(() -> first.getAdapter() != null);

        Activity welcome = launch();
        ImageView splash = welcome.findViewById(R.id.img_start);
        ShopServerRule.await(() -> shows(0x2f80ed, splash));
        // A pager with no adapter means the guide was skipped on this start.
        assertNull(((ViewPager) welcome.findViewById(R.id.view_pager)).getAdapter());
        assertEquals(View.VISIBLE, splash.getVisibility());
        Screens.shot(welcome, "splash");
        // The hand-off is timed in looper time: nothing has started after 2900 ms, and
        // MainActivity has started after 100 ms more, so the delay lies above 2900 and at most
        // 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingAfterwards() throws Exception {
        ViewPager first = launch().findViewById(R.id.view_pager);
        ShopServerRule.await(() -> first.getAdapter() != null);

        // The controller is kept so the splash can be paused, stopped and destroyed after back, as
        // the system would do.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShopServerRule.await(() -> shows(0x2f80ed, splash.get().findViewById(R.id.img_start)));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling the full 3000 ms would fire the delayed hand-off if back had not cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void unreachableServerGoesStraightToMainWithPackagedTabsAndKeepsTheGuide() throws Exception {
        // With the server unreachable, the welcome screen finishes on its own and shows neither
        // guide nor splash.
        shop.offline();
        Activity welcome = launch();
        ShopServerRule.await(welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        // With no server icon, tab1 has no drawable at all, yet the tabs still switch.
        assertNull(((ImageView) main.findViewById(R.id.img_tab1)).getDrawable());
        main.findViewById(R.id.tab4).performClick();
        assertEquals(4, ((TabPager) main.findViewById(R.id.tab_pager)).getCurrentItem());

        // Back online, the next launch shows the guide again, so a start that failed offline does
        // not count as the guide being seen.
        shop.online();
        ViewPager pager = launch().findViewById(R.id.view_pager);
        ShopServerRule.await(() -> pager.getAdapter() != null);
    }

    @Test
    public void withFewerServerIconsTheShownTabsStillSwitch() throws Exception {
        // Removing these two ad rows leaves the server with fewer tab icons than there are tabs.
        shop.store().delete("ads", "id", "7");
        shop.store().delete("ads", "id", "8");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopServerRule.await(() -> main.findViewById(R.id.tab_center).getVisibility() == View.VISIBLE);
        // Going to the centre tab and back to tab1 must still land on item 0 and leave tab2 shown.
        main.findViewById(R.id.tab_center).performClick();
        main.findViewById(R.id.tab1).performClick();
        assertEquals(0, ((TabPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab2).getVisibility());
    }

    /** Starts what the manifest's MAIN/LAUNCHER filter names, as the launcher does. */
    private static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity with the MAIN/LAUNCHER filter; its class
        // is loaded by name, and asSubclass throws if it is not an Activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The guide page at a position (the pager lays page n out n widths to the right), or an empty one. */
    private static ViewGroup page(ViewPager pager, int position) {
        // Pager children are not kept in page order, so the page is picked by its left edge: in a
        // pager 480 pixels wide, page 2 is the child whose left is 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        // An empty layout instead of null lets callers chain getChildAt, which then yields null
        // for any index.
        return new LinearLayout(pager.getContext());
    }

    /** Whether an ImageView shows a picture of this colour (the stand-in's are solid; the image loader keeps RGB 565). */
    private static boolean shows(int rgb, View view) {
        Drawable picture = ((ImageView) view).getDrawable();
        // A missing or non-bitmap drawable means the picture has not loaded yet.
        if (!(picture instanceof BitmapDrawable)) {
            return false;
        }
        // Only the top-left pixel is read, which is enough for pictures of one colour.
        int shown = ((BitmapDrawable) picture).getBitmap().getPixel(0, 0);
        // Shifts 0, 8 and 16 compare blue, green and red, and the alpha byte is ignored. Each
        // channel may differ by up to 8, which absorbs 565 rounding: a pixel of 0x2a84f0 against
        // 0x2f80ed differs by 3, 4 and 5 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (rgb >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }
}
