/*
 * Checks two custom views with Robolectric's paused main-looper clock. The countdown, given 65
 * seconds and a linked hundredths view, is advanced in steps and must call its listener exactly
 * once and then stop at zero. The month view's day cells are drawn to a bitmap and sampled, to see
 * that days in the given list get a different colour and that a day added to that same list later
 * is coloured after a redraw.
 */
package com.prilemex.pp.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The lottery draw countdown ends and calls back once; the sign-in calendar marks the days it is
 * given, also days added to that list later.
 */
@RunWith(RobolectricTestRunner.class)

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownAndCalendarTest {

    /**
     * Advances the main looper's clock, running every task posted within that span.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countdownEndsAndCallsBackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeView time = new TimeView(activity);
        MillisecondTime hundredths = new MillisecondTime(activity);
        activity.setContentView(time);
        final int[] ends = {0};
        // 65 seconds shows as "01:05".
        time.setList("65");
        time.setTxt_hm(hundredths);
        time.run();
        hundredths.start();
        time.setOnTimeListener(new OnTimeListener() {
            @Override
            public void onTimeEnd() {
                ends[0]++;
            }
        });
        assertTrue(time.isRun());
        assertEquals("01:05", time.getText().toString());

        // 60 s later 5 s remain and the end has not been reported.
        idle(60_000);
        assertEquals("00:05", time.getText().toString());
        assertEquals(0, ends[0]);

        // 6 more seconds, 66 in all, pass the end: the listener fires once and the view stops at
        // "00:00", the hundredths at ":00".
        idle(6_000);
        assertEquals(1, ends[0]);
        assertFalse(time.isRun());
        assertEquals("00:00", time.getText().toString());
        assertEquals(":00", hundredths.getText().toString());
        // Further time must not fire the listener again.
        idle(5_000);
        assertEquals(1, ends[0]);
    }

    @Test
    public void calendarMarksTheSignedDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthDateView month = new MonthDateView(activity);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while the view's month counts from 1.
        assertEquals(today.get(Calendar.MONTH) + 1, month.getmSelMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), month.getmSelDay());

        List<Integer> signed = new ArrayList<>();
        signed.add(3);
        // The view receives this list object, and the test later changes the same object.
        month.setDaysHasThingList(signed);
        int signedColor = cellColor(month, 3);
        int plainColor = cellColor(month, 5);
        assertNotEquals(plainColor, signedColor);

        // The screen adds today's sign-in to the same list and redraws.
        signed.add(5);
        // Only a redraw, with no new setDaysHasThingList call, so day 5 must be read from the list
        // the view already has.
        month.invalidate();
        assertEquals(signedColor, cellColor(month, 5));
    }

    /** Colour just left of the day's number, inside its circle. */
    private static int cellColor(MonthDateView month, int day) {
        // Fixed at 700 px wide, so each cell is 100 px; the height is left to the view.
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, month.getMeasuredWidth(), month.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(bitmap));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index of the day's cell in a Sunday-first grid. If the 1st is a Wednesday, DAY_OF_WEEK
        // is 4 and the offset is 3, so day 5 falls in cell 7, which is row 1, column 0.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // Row count is the ceiling of (offset + days in month) / 7. With offset 3 and 31 days, (3
        // + 31 + 6) / 7 = 5.
        int rows = (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        float cellWidth = month.getWidth() / 7f;
        float cellHeight = (float) month.getHeight() / rows;
        // The cell centre is moved left by 0.3 of the smaller cell side, so the pixel lands inside
        // the circle but clear of the digits.
        int x = (int) ((cell % 7 + 0.5f) * cellWidth - 0.3f * Math.min(cellWidth, cellHeight));
        int y = (int) ((cell / 7 + 0.5f) * cellHeight);
        return bitmap.getPixel(x, y);
    }
}
