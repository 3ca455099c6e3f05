/*
 * Draws one dot per page of the attached ViewPager in a centred row and redraws it whenever a page
 * is selected. setViewPager moves the page listener from the old pager to the new one and asks for
 * a new layout, because the measured width depends on the page count. count() and current() are
 * read by both onMeasure and onDraw. For a LoopViewPager they give its real count and position;
 * for any other pager they give the adapter's count and the current item.
 */
package com.prilemex.pp.CarouselFigure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner, one per picture, with the current picture's dot filled white and
 * the others half transparent. For a LoopViewPager the dots follow the real pictures.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and the space between the edges of neighbouring dots, both in pixels.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dp values turned into pixels: at density 2 the radius is 6 px and the gap 16 px.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the previous pager so its page changes no longer redraw this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // The width depends on the new page count, so the view is measured again.
        requestLayout();
        invalidate();
    }

    private int count() {
        if (viewPager instanceof LoopViewPager) {
            return ((LoopViewPager) viewPager).getRealCount();
        }
        // No pager or no adapter gives zero dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int current() {
        if (viewPager instanceof LoopViewPager) {
            return ((LoopViewPager) viewPager).getRealItem();
        }
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 dots, radius 6, gap 16 gives 5 * 12 + 4 * 16 = 124 px plus padding. Math.max
        // keeps zero dots from adding a negative gap.
        int width = (int) (count() * 2 * radius + Math.max(0, count() - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // A single page or none draws nothing, though onMeasure still leaves room for one dot.
        if (count <= 1) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // x starts at the first dot's centre with the row centred: width 200 and total 124 give 38
        // + 6 = 44.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        int current = current();
        for (int i = 0; i < count; i++) {
            // Opaque white for the current page, white at half alpha for the others.
            paint.setColor(i == current ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
