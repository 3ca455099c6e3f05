/*
 * Robolectric tests of PtrClassicFrameLayout wrapped around a list or a grid. setUp builds a
 * 480x800 frame around a ListView of thirty 50 px rows, with a handler that counts refreshes and
 * an auto load-more listener that counts loads. drag sends a down, twenty moves and an up at x 200
 * while the paused main looper's clock advances, then idles 3 s so scrolling and header animations
 * finish. The asserts read the counters and the content's top, which is 0 while the header is
 * hidden.
 */
package com.prilemex.pp.CommonPullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh frame of the goods and news lists: a pull far enough refreshes once and
 * refreshComplete puts the header away; scrolling to the bottom loads the next page once until
 * loadMoreComplete, and not at all after hasMore false.
 */
@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

    private Activity activity;
    private PtrClassicFrameLayout frame;
    private ListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        // setup() drives the activity to the resumed state, so the content set later gets measured
        // and laid out when the looper idles.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        list.setAdapter(rows(30));
        frameAround(list);
    }

    /** 50 px rows "goods 0", "goods 1", ... */
    private ArrayAdapter<String> rows(int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add("goods " + i);
        }
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A fixed 50 px height makes 30 rows 1500 px tall, more than the 800 px frame, so
                // the list can scroll both ways and reach a bottom.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        };
    }

    /** The frame as a screen sets it up: a refresh handler and auto load-more. */
    private void frameAround(View content) {
        frame = new PtrClassicFrameLayout(activity);
        frame.addView(content, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is built in code rather than inflated, so the call that inflation would make
        // is made here, after the content child is added.
        frame.onFinishInflate();
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshes++;
            }
        });
        frame.setLoadMoreEnable(true);
        frame.setAutoLoadMoreEnable(true);
        frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loads++;
            }
        });
        activity.setContentView(frame, new FrameLayout.LayoutParams(480, 800));
        idle(100);
    }

    private static void idle(int millis) {
        // The main looper is paused, so posted scroll and animation steps only run when its clock
        // is moved forward like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One finger drag from y1 to y2 in small steps, then lift and let things settle. */
    private void drag(float y1, float y2) {
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y1, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // Each step moves the clock 10 ms, so the moves carry rising event times, as a real
            // finger would.
            idle(10);
            float y = y1 + (y2 - y1) * i / steps;
            frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        idle(10);
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, y2, 0));
        idle(3000);
    }

    @Test
    public void pullFarEnoughRefreshesOnceAndCompleteHidesTheHeader() {
        // A 30 px pull stays below what starts a refresh.
        drag(100, 130);
        assertEquals("a short pull slides back", 0, refreshes);
        assertEquals(0, list.getTop());

        drag(100, 500);
        assertEquals(1, refreshes);
        assertEquals("the header stays while refreshing", true, list.getTop() > 0);
        drag(100, 500);
        // A pull during a running refresh must not start another.
        assertEquals("no second refresh while one runs", 1, refreshes);

        frame.refreshComplete();
        idle(1000);
        assertEquals(0, list.getTop());
        drag(100, 500);
        assertEquals("after completing, a pull refreshes again", 2, refreshes);

        frame.refreshComplete();
        idle(1000);
        frame.setPullToRefresh(false);
        drag(100, 500);
        assertEquals(2, refreshes);
        assertEquals(0, list.getTop());
    }

    @Test
    public void aRefreshCompletedAtOnceLeavesTheHeaderAway() {
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshes++;
                // Completing inside onRefreshBegin checks that the header still hides when the
                // refresh ends at once.
                frame.refreshComplete();
            }
        });
        drag(100, 500);
        assertEquals(1, refreshes);
        assertEquals(0, list.getTop());

        // autoRefresh starts a refresh without touch; the idle lets it run and settle.
        frame.autoRefresh(true);
        idle(1000);
        assertEquals(2, refreshes);
        assertEquals(0, list.getTop());
        drag(100, 500);
        assertEquals(3, refreshes);
    }

    @Test
    public void listInTheMiddleIsNotPulled() {
        // With row 10 at the top, the list can still scroll up, so the pull goes to the list and
        // not to the header.
        list.setSelection(10);
        idle(100);
        drag(100, 500);
        assertEquals(0, refreshes);
    }

    @Test
    public void bottomLoadsOnceUntilCompleteAndStopsWithoutMore() {
        // Each upward drag scrolls 600 px of the 700 px overflow. The second drag reaches the
        // bottom again while a load is running and must not start another.
        drag(700, 100);
        drag(700, 100);
        assertEquals(1, loads);
        // The footer is the list's last child.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals("正在加载…", footer.getText().toString());

        frame.loadMoreComplete(true);
        drag(700, 100);
        assertEquals(2, loads);

        // loadMoreComplete(false) means no more pages; the footer changes its text and later
        // bottoms start no load.
        frame.loadMoreComplete(false);
        assertEquals("没有更多了", footer.getText().toString());
        // Scrolling back down and then up again reaches the bottom once more.
        drag(100, 700);
        drag(700, 100);
        assertEquals(2, loads);

        // A refresh shows the first page again, so the next bottom loads.
        list.setSelection(0);
        idle(100);
        drag(100, 500);
        assertEquals(1, refreshes);
        frame.refreshComplete();
        idle(1000);
        drag(700, 100);
        drag(700, 100);
        assertEquals(3, loads);
    }

    @Test
    public void gridKeepsItsItemsAndLoadsAtTheBottom() {
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        grid.setNumColumns(2);
        frameAround(grid);
        // The adapter is set after the frame is in place, as happens when data arrives later.
        grid.setAdapter(rows(35));
        idle(100);
        // 35 items fill 18 rows (the last one padded), then the footer row.
        assertEquals(36 + 2, grid.getAdapter().getCount());
        // Real items keep their positions, so item 34 is still the last goods row.
        assertEquals("goods 34", grid.getAdapter().getItem(34));

        drag(700, 100);
        drag(700, 100);
        assertEquals(1, loads);
        // The footer spans the row and is followed by a filler cell, so it is the second-to-last
        // child.
        View footerCell = grid.getChildAt(grid.getChildCount() - 2);
        assertEquals("the footer spans the grid", grid.getWidth(), footerCell.getWidth());
    }
}
