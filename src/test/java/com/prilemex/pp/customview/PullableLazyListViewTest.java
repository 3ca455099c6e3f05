/*
 * Places a PullableLazyListView of 50 px rows inside a PullToRefreshLayoutLazy in an 800 px tall
 * activity and drives both with synthetic touch drags. Load listeners and refresh listeners only
 * count calls. Tests add pages of rows and report counts with setNum and setTotal. After a load
 * they must call finishLoading before scrolling again can load once more. Refresh tests pull down
 * and release the layout with refreshFinish.
 */
package com.prilemex.pp.customview;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The record lists: scrolling to the bottom loads the next page once per finishLoading, and stops
 * when the rows reach the total (or, without a total, after a short page); the pull-down refresh
 * around them completes with refreshFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class PullableLazyListViewTest {

    private Activity activity;
    private PullToRefreshLayoutLazy layout;
    private PullableLazyListView list;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Count of onLoad calls; each test compares it with the loads expected so far.
     */
    private int loads;
    /**
     * Count of onRefresh calls.
     */
    private int refreshes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayoutLazy(activity);
        list = new PullableLazyListView(activity);
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is built in code rather than inflated, so this is called by hand, after the
        // list is added.
        layout.onFinishInflate();
        list.setOnLoadListener(new PullableLazyListView.OnLoadListener() {
            @Override
            public void onLoad(PullableLazyListView pullableLazyListView) {
                loads++;
            }
        });
        layout.setOnRefreshListener(new PullToRefreshLayoutLazy.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayout) {
                refreshes++;
            }
        });
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // A fixed 50 px row in an 800 px screen fits 16 rows, so a 20-row page already
                // overflows and can be scrolled.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        };
        list.setAdapter(adapter);
        // A fixed 480×800 size gives the drags below fixed distances to work with.
        activity.setContentView(layout, new FrameLayout.LayoutParams(480, 800));
        idle(100);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A page of rows arrives, as the screens hand it over. */
    private void page(int count) {
        for (int i = 0; i < count; i++) {
            // Rows are named by running position, so each page continues the numbering.
            rows.add("record " + rows.size());
        }
        adapter.notifyDataSetChanged();
        // Lets the list lay out the new rows before the next drag.
        idle(100);
    }

    /** Scrolls well past the end of what is loaded. */
    private void toBottom() {
        // Each upward drag is 600 px, 12 rows; three of them cover at least the 45 rows the tests
        // load.
        drag(700, 100);
        drag(700, 100);
        drag(700, 100);
    }

    private void drag(float y1, float y2) {
        // All events of one gesture share this down time, as a real gesture does.
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y1, 0));
        // Twenty moves 10 ms apart spread the distance evenly, so the views see steady motion
        // rather than a jump.
        for (int i = 1; i <= 20; i++) {
            idle(10);
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, y1 + (y2 - y1) * i / 20, 0));
        }
        idle(10);
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, y2, 0));
        // A long idle lets release animations and any triggered load or refresh settle before the
        // counts are read.
        idle(3000);
    }

    @Test
    public void loadsOncePerFinishAndStopsAtTheTotal() {
        page(20);
        // Here setNum is given the rows shown so far, to compare with the total.
        list.setNum(rows.size());
        list.setTotal(45);
        toBottom();
        // 20 of 45 rows: reaching the bottom loads once.
        assertEquals(1, loads);

        page(20);
        list.setNum(rows.size());
        // Without this call, a second bottom reach would not load again.
        list.finishLoading();
        toBottom();
        assertEquals(2, loads);

        page(5);
        list.setNum(rows.size());
        list.finishLoading();
        toBottom();
        // 20 + 20 + 5 = 45 reaches the total.
        assertEquals("45 of 45 rows: nothing more to load", 2, loads);
    }

    @Test
    public void withoutTotalAShortPageIsTheLast() {
        page(20);
        list.setNum(20);
        toBottom();
        assertEquals(1, loads);

        page(7);
        // Here setNum gets the size of the last page, 7, rather than the 27 rows; a page shorter
        // than the first 20 is taken as the last, so no second load happens.
        list.setNum(7);
        list.finishLoading();
        toBottom();
        assertEquals(1, loads);
    }

    @Test
    public void pullDownRefreshesUntilFinishedAndNotWhenSwitchedOff() {
        page(20);
        // A 400 px pull down from the top starts a refresh and leaves the list pushed down while
        // it runs.
        drag(100, 500);
        assertEquals(1, refreshes);
        assertEquals(true, list.getTop() > 0);
        drag(100, 500);
        assertEquals("no second refresh while one runs", 1, refreshes);

        // Ends the refresh; after the animation the list is back at top 0 and a new pull refreshes
        // again.
        layout.refreshFinish(0);
        idle(2000);
        assertEquals(0, list.getTop());
        drag(100, 500);
        assertEquals(2, refreshes);

        layout.refreshFinish(1);
        idle(2000);
        // With pulling down switched off on the list, the same drag no longer refreshes.
        list.setScrDown(false);
        drag(100, 500);
        assertEquals(2, refreshes);
    }
}
