/*
 * Works out the month's layout from Calendar each time it is needed. firstColumn gives the weekday
 * of day 1, daysInMonth the length, and rows the number of weeks these span. onMeasure asks for
 * rows × 44 dp of height. onDraw splits the actual size into seven equal columns and that many
 * rows, placing day d in cell first + d - 1. Colours are ARGB.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sign-in calendar of the current month: seven columns from Sunday to Saturday, one row per week.
 * The days in the list given by setDaysHasThingList are drawn on a filled circle; the list is kept,
 * not copied, so days added to it later show after invalidate(). Today is the selected day and is
 * ringed.
 */
public class MonthDateView extends View {

    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_SIGNED = 0xffff5542;
    private static final int COLOR_SIGNED_TEXT = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private List<Integer> daysHasThingList = new ArrayList<>();

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mSelYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added; firstColumn and daysInMonth subtract it
        // again.
        mSelMonth = calendar.get(Calendar.MONTH) + 1;
        mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /** The month shown, 1 for January. */
    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * Null is accepted and marks no day; call invalidate() to redraw with a new list.
     */
    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
    }

    /** Weekday column of the month's first day, 0 for Sunday. */
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set below count.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth - 1, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) gives column 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        // Cells used, rounded up to whole weeks: 31 days starting in column 3 take (3 + 31 + 6) /
        // 7 = 5 rows; starting in column 6 they take 6.
        return (firstColumn() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Keeps the given width and asks for just enough height for all rows, within the parent's
        // limit.
        setMeasuredDimension(width, resolveSize(rows() * rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = (float) getHeight() / rows();
        // The circle spans 80% of the shorter side of a cell.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            // With first = 3, day 10 is cell 12: column 12 % 7 = 5 (Friday), row 12 / 7 = 1.
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            boolean signed = daysHasThingList != null && daysHasThingList.contains(day);
            if (signed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLOR_SIGNED);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // The ring is drawn after the fill, so today stays ringed when it is also signed.
            if (day == mSelDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 8);
                paint.setColor(COLOR_SIGNED);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(signed ? COLOR_SIGNED_TEXT : COLOR_TEXT);
            // Ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down by
            // half the text height, centring the digits on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
