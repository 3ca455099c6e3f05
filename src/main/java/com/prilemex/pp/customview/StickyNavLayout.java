/*
 * Drives a two-phase vertical scroll: this layout's own offset runs from 0 to maxScroll(), and
 * only after that does the inner list scroll. onInterceptTouchEvent decides whether a vertical
 * drag belongs to this layout. onTouchEvent turns that drag into scrollBy steps and a release into
 * an OverScroller fling, which computeScroll plays frame by frame. Every change of offset passes
 * through scrollTo, which clamps it and reports it to OnScrollY, while onMeasure sizes the third
 * child to fill the space under the stuck strip.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

/**
 * Vertical layout of three children: a top part, a navigation strip and a pager. Scrolling up
 * first moves the top part away until the strip sticks under the title bar (setHeadHeight), then
 * the pager's list scrolls; scrolling down brings the top part back once that list is at its top.
 * The pager fills the height left under the stuck strip, less the bottom menu when this layout
 * reaches down behind it (setBottomMenuHeight). OnScrollY hears every scroll position (y of
 * totalY) and scrollComplete() when the strip sticks.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Taken from the first three children in onFinishInflate; while mContent or mNav is null,
     * onMeasure leaves the sizes alone.
     */
    private View mTop;
    private View mNav;
    private View mContent;
    /**
     * Pixels of the top part that stay visible when it is fully scrolled; this value shrinks both
     * maxScroll and the pager's height.
     */
    private int mHeadHeight;
    private int mBottomMenuHeight;
    private OnScrollY mOnScrollY;

    /**
     * Runs the flings started in onTouchEvent; a new touch down aborts a running one, so the
     * finger stops the scroll.
     */
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMinimumVelocity, mMaximumVelocity;
    /**
     * mDownX and mDownY stay at the touch-down point for the slop test, while mLastY follows the
     * finger so each move scrolls only by its own step.
     */
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;

    public interface OnScrollY {
        void scrollY(int y, int totalY);

        void scrollComplete();
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setHeadHeight(int headHeight) {
        mHeadHeight = headHeight;
        requestLayout();
    }

    public void setBottomMenuHeight(int bottomMenuHeight) {
        mBottomMenuHeight = bottomMenuHeight;
        requestLayout();
    }

    public void setOnScrollY(OnScrollY onScrollY) {
        mOnScrollY = onScrollY;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
    }

    private int maxScroll() {
        // For example, a 600 px top part under a 150 px head gives 450; a head taller than the top
        // part gives 0, so the layout cannot scroll.
        return mTop == null ? 0 : Math.max(0, mTop.getMeasuredHeight() - mHeadHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent == null || mNav == null) {
            return;
        }
        int height = getMeasuredHeight();
        View root = getRootView();
        // The root's height is 0 before the first layout, so the menu is subtracted only once the
        // window has been measured.
        if (root != this && root.getHeight() > 0 && height >= root.getHeight()) {
            // This layout runs down to the window's bottom, behind the bottom menu.
            height -= mBottomMenuHeight;
        }
        // Example: a layout 1920 px tall that matches the root, with a 150 px menu, leaves 1770;
        // less a 120 px strip and a 150 px head, that leaves 1500 px.
        int contentHeight = Math.max(0, height - mNav.getMeasuredHeight() - mHeadHeight);
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        // Measuring a second time only when the height changed lets the pager take its new size
        // without a repeat on every pass.
        if (lp.height != contentHeight) {
            lp.height = contentHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy and the fling both end here, so no offset leaves 0..maxScroll, and an
        // unchanged offset returns before the listener hears of it.
        y = Math.max(0, Math.min(y, maxScroll()));
        if (y == getScrollY()) {
            return;
        }
        super.scrollTo(x, y);
        if (mOnScrollY != null) {
            mOnScrollY.scrollY(y, maxScroll());
            if (y == maxScroll()) {
                mOnScrollY.scrollComplete();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                // Only a drag past the slop that is more vertical than horizontal is taken, which
                // leaves sideways swipes to the pager.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean topHidden = getScrollY() >= maxScroll();
                    // While any of the top part shows, every vertical drag is taken; once it is
                    // hidden, only a downward drag with the inner list at its top is.
                    if (!topHidden || (dy > 0 && innerAtTop())) {
                        mDragging = true;
                        // Restarting from here keeps the first scroll step from jumping by the
                        // slop distance already travelled.
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving down (dy positive) lowers the offset and brings the top part
                    // back; scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    // The velocity is negated because the offset grows as the finger moves up, and
                    // the fling stays within 0..maxScroll.
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxScroll());
                    postInvalidateOnAnimation();
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Whether the list on the pager's current page shows its top (true when there is none). */
    private boolean innerAtTop() {
        View page = mContent;
        if (mContent instanceof ViewPager) {
            ViewPager pager = (ViewPager) mContent;
            page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The current page is the child whose left edge matches the pager's scroll; in
                // mid-swipe none may match, so page stays null and the answer is true.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page = pager.getChildAt(i);
                }
            }
        }
        View scrollable = findScrollable(page);
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        // The search is depth-first, so the first visible list, RecyclerView or ScrollView wins,
        // and hidden branches are skipped whole.
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
