package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List whose rows hide a delete area of getRightViewWidth() pixels past their right edge (the
 * adapter lays the row out that wide). Swiping a row to the left by more than half of that width
 * slides the area into view; a swipe back, a tap on another row or hiddenRight closes it. Only
 * one row is open at a time; getView() returns it.
 */
public class ShoppingCarListView extends ListView {

    private final int rightViewWidth;
    private final int touchSlop;
    private View openView;
    private View touchView;
    private float downX, downY;
    private boolean swiping, decided, closing;

    public ShoppingCarListView(Context context) {
        this(context, null);
    }

    public ShoppingCarListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ShoppingCarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rightViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /** The row whose delete area is open, or null. */
    public View getView() {
        return openView;
    }

    /** Slides the row back so its delete area is hidden. */
    public void hiddenRight(View view) {
        if (view == null) {
            return;
        }
        view.scrollTo(0, 0);
        if (view == openView) {
            openView = null;
        }
    }

    private void showRight(View view) {
        if (openView != null && openView != view) {
            hiddenRight(openView);
        }
        view.scrollTo(rightViewWidth, 0);
        openView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                decided = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                closing = openView != null && touchView != openView;
                if (closing) {
                    // A touch on any other row closes the open one and does nothing else.
                    hiddenRight(openView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (decideSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A drag mostly sideways on a row is a swipe of that row. */
    private boolean decideSwipe(MotionEvent ev) {
        if (!decided && touchView != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop || dy > touchSlop) {
                decided = true;
                swiping = dx > dy;
                if (swiping) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list stops tracking this touch as a tap or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (decideSwipe(ev)) {
                    int start = touchView == openView ? rightViewWidth : 0;
                    int x = (int) (start + downX - ev.getX());
                    touchView.scrollTo(Math.max(0, Math.min(rightViewWidth, x)), 0);
                    return true;
                }
                if (touchView != null && touchView == openView) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touchView.getScrollX() > rightViewWidth / 2) {
                        showRight(touchView);
                    } else {
                        hiddenRight(touchView);
                    }
                    return true;
                }
                if (openView != null && touchView != openView) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
