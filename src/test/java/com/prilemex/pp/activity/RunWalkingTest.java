/*
 * Tests the walking screen and the friends' ranking against the shop server, using step rows
 * seeded into its store for today's date. `walked` inserts a user's steps as the uploader would.
 * `score` reads a user's points back from the store, so claiming an award can be checked against
 * the data and not just the screen. `swipeUp` drags the ranking list with timed touch events so it
 * reaches its end and loads the next page. Native graphics mode gives the screens real rendering,
 * which the screenshots rely on.
 */
package com.prilemex.pp.activity;

import static com.prilemex.pp.test.ShopCalls.api;
import static com.prilemex.pp.test.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prilemex.pp.R;
import com.prilemex.pp.test.Screens;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;

/** The walking screen (today's steps and award) and the friends' ranking (place, award, pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWalkingTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Today's steps of a user, as the step counter uploads them. */
    private void walked(String uid, int step) {
        // Row fields are `uid`, `day` and `step`; the day is today's ISO date, as in 2024-05-01
        // form, and the step count is stored as text.
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("day", LocalDate.now().toString());
        row.addProperty("step", String.valueOf(step));
        shop.store().insert("steps", row);
    }

    private String score(String uid) {
        // The score comes back as a string.
        return shop.store().find("users", "id", uid).get("score").getAsString();
    }

    private static String name(ListView list, int row) {
        // `getItemAtPosition` goes through the list's adapter, so `row` is a position in that
        // adapter.
        return ((RunRankingActivity.RunRankingBaen) list.getItemAtPosition(row)).getUsername();
    }

    /** A finger drags the list up by most of its height. */
    private static void swipeUp(View view) {
        // All events share this down time, so together they make a single gesture.
        long down = SystemClock.uptimeMillis();
        // With a height of 1000, the finger starts at y=990.
        float bottom = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        // Each move goes up by bottom/25, so after 20 moves it is at bottom·(1−20/25), which is
        // 198 for a height of 1000.
        for (int i = 1; i <= 20; i++) {
            // Advancing the clock 20 ms between moves gives the drag a speed, so it can also
            // fling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, bottom - bottom * i / 25, 0));
        }
        // The finger lifts at bottom/5, the same point as the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, bottom / 5, 0));
        // Two seconds of idle time let the scroll settle and any page load that it triggered
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aWalkerAtTheGoalClaimsTodaysAwardAndSeesTheRanking() throws Exception {
        shop.login(context, "13800000001", "123456");
        // User 1 has walked 12000 steps; users 3 and 4 have 15000 and 3000.
        walked("1", 12000);
        walked("3", 15000);
        walked("4", 3000);
        RunWalkingActivity walk = Robolectric.buildActivity(RunWalkingActivity.class).setup().get();
        // The step count fills in only after the server answers.
        ShopServerRule.await(() -> text(walk, R.id.txt_bs).equals("12000"));
        assertEquals("小明", text(walk, R.id.txt_user_name));
        Screens.shot(walk, "run_walking");
        walk.findViewById(R.id.img_status).performClick();
        // Once the award is claimed, the status image stops taking taps.
        ShopServerRule.await(() -> !walk.findViewById(R.id.img_status).isClickable());
        assertEquals("360", score("1"));

        walk.findViewById(R.id.txt_ph).performClick();
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class,
                shadowOf(walk).getNextStartedActivity()).setup().get();
        ListView list = rank.findViewById(R.id.list_view);
        // User 3 walked more steps than user 1, so user 1 is placed second.
        ShopServerRule.await(() -> text(rank, R.id.txt_mc).equals("第2名") && list.getAdapter() != null);
        assertEquals("共3个好友", text(rank, R.id.txt_pm));
        assertEquals("继续加油", text(rank, R.id.txt_status));
        assertEquals("阿杰", name(list, 0));
        assertEquals("小明", name(list, 1));
        // The footer view is not counted as a row.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        Screens.shot(rank, "run_ranking");
    }

    @Test
    public void theRankingComesInPagesAndOnlyTheLeaderClaimsOnce() throws Exception {
        shop.login(context, "13800000001", "123456");
        walked("1", 20000);
        // Adds 25 friends of user 1 (pid 1), walking 100 to 124 steps, all far below user 1's
        // 20000.
        for (int i = 0; i < 25; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(100 + i));
            user.addProperty("username", "跑友" + i);
            user.addProperty("img", "");
            user.addProperty("pid", "1");
            shop.store().insert("users", user);
            walked(String.valueOf(100 + i), 100 + i);
        }
        RunRankingActivity rank = Robolectric.buildActivity(RunRankingActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.list_view);
        ShopServerRule.await(() -> text(rank, R.id.txt_mc).equals("第1名") && list.getAdapter() != null);
        assertEquals("共28个好友", text(rank, R.id.txt_pm));
        // The first page holds 20 rows.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Four swipes bring the list to its end so the next page loads.
        for (int i = 0; i < 4; i++) {
            swipeUp(list);
        }
        ShopServerRule.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 29);
        // The rows are ordered by steps, highest first: 跑友24 with 124 steps sits just below the
        // leader, and 跑友0 with 100 is at position 25.
        assertEquals("跑友24", name(list, 1));
        assertEquals("跑友0", name(list, 25));
        assertEquals("新朋友", name(list, 28));
        assertEquals("29", ((RunRankingActivity.RunRankingBaen) list.getItemAtPosition(28)).getMc());

        // The leader claims the ranking award; the label then changes and user 1's score rises
        // from 360 to 370.
        rank.findViewById(R.id.txt_status).performClick();
        ShopServerRule.await(() -> text(rank, R.id.txt_status).equals("继续加油"));
        assertEquals("370", score("1"));
        // A fresh login gives a token for calling the award API directly.
        String token = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        // A second claim by the leader is refused with one code; user 3, who is not the leader,
        // gets another.
        assertEquals("030-2", api("sport/a_frieds_award", "access_token", token).get("code").getAsString());
        String second = shop.login(context, "13800000003", "333333").get("access_token").getAsString();
        assertEquals("030-3", api("sport/a_frieds_award", "access_token", second).get("code").getAsString());
    }
}
