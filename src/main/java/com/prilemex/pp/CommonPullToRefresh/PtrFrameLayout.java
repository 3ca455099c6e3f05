/*
 * Keeps the header as a child placed just above the content and moves every child by the
 * indicator's current position. dispatchTouchEvent turns vertical drags into position changes
 * through movePos and setPos, animateTo drives the same setPos for slides, and setPos tells every
 * PtrUIHandler about each change. A pull from the top or autoRefresh sets the status to PREPARE,
 * startRefresh sets LOADING and refreshComplete sets COMPLETE. tryToReset returns the status to
 * INIT once the position is zero. Load-more runs through a LoadMoreHandler chosen by the content's
 * type, and the mLoadingMore and mHasMore flags gate each loadMore call.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view under a pull-down header.
 * <p>
 * Pulling the content down while the PtrHandler's checkCanDoRefresh allows it brings the header
 * into view. A release past the indicator's refresh offset calls onRefreshBegin and keeps the
 * header shown until refreshComplete(); a shorter pull slides back. setEnabled(false) and
 * setPullToRefresh(false) both switch the pull off, while load-more keeps working.
 * <p>
 * Load-more: when enabled, a ListView or GridViewWithHeaderAndFooter content gets a footer, and
 * scrolling the content (also a RecyclerView, whose screen adds its own footer through
 * RecyclerAdapterWithHF) to its bottom calls OnLoadMoreListener.loadMore() once, until
 * loadMoreComplete(hasMore). With hasMore false no further loadMore comes until a refresh
 * completes, since a refresh starts again from the first page. Without auto load-more the footer
 * loads on a tap.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Status values: INIT is idle at the top, PREPARE means a pull or an autoRefresh is under way,
     * LOADING is refreshing, and COMPLETE is the slide back after completion.
     */
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /** The header moves 1 px for every 1.7 px the finger moves. */
    private static final float RESISTANCE = 1.7f;
    /**
     * Slide durations in milliseconds: to the header's full height when a refresh starts, and back
     * to zero when closing.
     */
    private static final int DURATION_TO_HEADER = 200;
    private static final int DURATION_TO_CLOSE = 300;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * UI handlers in registration order; each hears every state and position change.
     */
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    /**
     * Holds the current offset, the header height and the refresh threshold.
     */
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mPullToRefresh = true;
    private OnTouchScrollY mOnTouchScrollY;
    /**
     * The slide in progress, kept so a new slide, a touch or a detach can cancel it.
     */
    private ValueAnimator mAnimator;

    /**
     * How far in px a finger must move before the frame decides whether the drag is horizontal or
     * vertical.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastY;
    /**
     * The fraction of a pixel carried from one move to the next, so slow drags still add up; see
     * movePos.
     */
    private float mPosRemainder;
    /**
     * Per touch: mDecided once the direction is known, mHorizontal if it was sideways, and
     * mPulling while this touch moves the header and the content has been sent a cancel.
     */
    private boolean mDecided, mHorizontal, mPulling;

    private boolean mLoadMoreEnable = false;
    private boolean mAutoLoadMore = false;
    /**
     * Set to false by loadMoreComplete(false) and back to true by refreshComplete.
     */
    private boolean mHasMore = true;
    /**
     * True from loadMore until loadMoreComplete; it blocks further loads.
     */
    private boolean mLoadingMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    private LoadMoreHandler mLoadMoreHandler;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;

    /**
     * Told about touch moves that the frame passes on to its content, about a pull starting to
     * show the header (onScroll) and about each touch ending (onConplete).
     */
    public interface OnTouchScrollY {
        void onScrollY(float y);

        void onConplete();

        void onScroll();
    }

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            // One header at a time; index 0 puts it first among the children.
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0);
    }

    protected void addPtrUIHandler(PtrUIHandler handler) {
        if (!mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child other than the header; pull checks and load-more look
        // only at that view.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
                break;
            }
        }
        // A setLoadMoreEnable(true) made before inflation found no content to attach to, so
        // load-more is set up now.
        if (mLoadMoreEnable && mLoadMoreHandler == null) {
            initLoadMore();
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * false switches the pull-down refresh off (autoRefresh included); load-more is not affected.
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setOnTouchScrollY(OnTouchScrollY onTouchScrollY) {
        mOnTouchScrollY = onTouchScrollY;
    }

    /**
     * Starts a refresh as a pull would: the header slides in and onRefreshBegin runs. atOnce runs it
     * now; otherwise it runs once the current work on the main thread is done, so a
     * setPullToRefresh(false) made right after still stops it.
     */
    public void autoRefresh(boolean atOnce) {
        if (atOnce) {
            doAutoRefresh();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    doAutoRefresh();
                }
            });
        }
    }

    private void doAutoRefresh() {
        // Runs only from idle, with a handler to call; a running refresh or a completed one still
        // sliding back blocks it.
        if (!isEnabled() || !mPullToRefresh || mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
            return;
        }
        // The status passes through PREPARE so UI handlers see the same order as for a pull.
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
        // A handler that completed the refresh at once has already put the header back.
        if (mStatus == PTR_STATUS_LOADING) {
            animateTo(mPtrIndicator.getHeaderHeight(), DURATION_TO_HEADER);
        }
    }

    /**
     * Ends a running refresh: the header reports completion and slides away. A refresh shows a
     * first page again, so loading more is possible again afterwards.
     */
    public void refreshComplete() {
        // Ignored unless a refresh is running, so a second call does nothing.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        mHasMore = true;
        // The footer goes back to its normal text unless a load-more is still running, whose own
        // completion sets the text.
        if (mLoadMoreView != null && !mLoadingMore) {
            mLoadMoreView.showNormal();
        }
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // At position 0 an animation from 0 to 0 would never reach setPos with a change, so the
        // reset is done directly.
        if (mPtrIndicator.getCurrentPosY() == 0) {
            tryToReset();
        } else {
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            // UI handlers first, then the content's handler; onRefreshBegin may call
            // refreshComplete at once, which callers detect through mStatus.
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToReset() {
        // A PREPARE pull that slid back without refreshing also returns to INIT here.
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mPtrIndicator.getCurrentPosY() == 0) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    // ---------------------------------------------------------------- load more

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        if (mLoadMoreEnable == loadMoreEnable) {
            return;
        }
        mLoadMoreEnable = loadMoreEnable;
        // The handler is made once; later toggles only add or remove its footer.
        if (mLoadMoreHandler == null) {
            if (loadMoreEnable) {
                initLoadMore();
            }
        } else if (loadMoreEnable) {
            mLoadMoreHandler.addFooter();
        } else {
            mLoadMoreHandler.removeFooter();
        }
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Ends a load-more. hasMore false shows "no more" and stops further loads.
     */
    public void loadMoreComplete(boolean hasMore) {
        // Cleared before the footer text changes, so with hasMore true the next scroll to the
        // bottom can load again.
        mLoadingMore = false;
        mHasMore = hasMore;
        if (mLoadMoreView != null) {
            if (hasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }

    private void initLoadMore() {
        // Other content types get no handler, so load-more stays inactive for them.
        if (mContent instanceof ListView || mContent instanceof GridViewWithHeaderAndFooter) {
            mLoadMoreHandler = new AbsListViewHandler();
        } else if (mContent instanceof RecyclerView) {
            mLoadMoreHandler = new RecyclerViewHandler();
        } else {
            return;
        }
        // The handler adds the footer through the view's init; the RecyclerView handler never
        // calls init, so for it the view has no footer and its text calls do nothing.
        mLoadMoreView = new DefaultLoadMoreViewFactory(getContext()).madeLoadMoreView();
        mLoadMoreHandler.handleSetAdapter(mContent, mLoadMoreView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap works without auto load-more, but still needs load-more on, more pages
                // left and no load running.
                if (mLoadMoreEnable && mHasMore && !mLoadingMore) {
                    loadMore();
                }
            }
        });
        mLoadMoreHandler.setOnScrollBottomListener(mContent, new OnScrollBottomListener() {
            @Override
            public void onScorllBootom() {
                // Loads started by scrolling also wait while a refresh is loading.
                if (mLoadMoreEnable && mAutoLoadMore && mHasMore && !mLoadingMore && mStatus != PTR_STATUS_LOADING) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Without a listener nothing is marked as loading, so a later scroll or tap can try again.
        if (mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        mLoadMoreView.showLoading();
        mOnLoadMoreListener.loadMore();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pulling needs the frame enabled, pull-to-refresh on, and both header and content
        // present; otherwise touches pass straight to the children.
        boolean canPull = isEnabled() && mPullToRefresh && mContent != null && mHeaderView != null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null && mStatus == PTR_STATUS_PREPARE) {
                    // Catch a header that is still sliding back.
                    mAnimator.cancel();
                }
                // Each touch starts undecided; the first move past the touch slop fixes its
                // direction.
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDecided = false;
                mHorizontal = false;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta since the previous event, not since down, so the header follows each
                // step.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (!mDecided) {
                    float tx = Math.abs(ev.getX() - mDownX);
                    float ty = Math.abs(ev.getY() - mDownY);
                    if (tx > mTouchSlop || ty > mTouchSlop) {
                        mDecided = true;
                        // Equal distances count as vertical: tx 20 and ty 20 give a vertical drag.
                        mHorizontal = tx > ty;
                    }
                }
                // The frame takes the move when the drag is vertical, no refresh is running, and
                // either the header is already out or a downward move finds the content at its
                // top. An upward move while the header shows shrinks the header instead of
                // scrolling the content.
                if (canPull && mDecided && !mHorizontal
                        && (mStatus == PTR_STATUS_INIT || mStatus == PTR_STATUS_PREPARE)
                        && (mPtrIndicator.getCurrentPosY() > 0 || (dy > 0 && checkCanDoRefresh()))) {
                    if (!mPulling) {
                        mPulling = true;
                        // The content gets a single cancel so it drops the gesture it had begun.
                        sendChildEvent(ev, MotionEvent.ACTION_CANCEL);
                    }
                    // A 17 px finger move moves the header 10 px.
                    movePos(dy / RESISTANCE);
                    // Consumed, so the content sees none of the pull.
                    return true;
                }
                if (mPulling) {
                    // The header went back up during this drag: the content takes the rest of it.
                    mPulling = false;
                    // A fresh down lets the content start its own gesture from this point.
                    sendChildEvent(ev, MotionEvent.ACTION_DOWN);
                }
                if (mOnTouchScrollY != null) {
                    // Only moves that reach the content are reported.
                    mOnTouchScrollY.onScrollY(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnTouchScrollY != null) {
                    mOnTouchScrollY.onConplete();
                }
                boolean wasPulling = mPulling;
                mPulling = false;
                // A released pull either refreshes or slides back; LOADING and COMPLETE headers
                // are left to their own slides.
                if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.getCurrentPosY() > 0) {
                    onRelease();
                }
                // The content already had its cancel, so the up is not passed on.
                if (wasPulling) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean checkCanDoRefresh() {
        return mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private void sendChildEvent(MotionEvent ev, int action) {
        // A copy at the same point and times with the new action; it is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), action, ev.getX(), ev.getY(), ev.getMetaState());
        // super skips this class's touch handling, so the copy goes straight to the children.
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    private void onRelease() {
        if (mPtrIndicator.isOverOffsetToRefresh()) {
            startRefresh();
            // onRefreshBegin may already have completed the refresh, in which case the header is
            // sliding back.
            if (mStatus == PTR_STATUS_LOADING) {
                animateTo(mPtrIndicator.getHeaderHeight(), DURATION_TO_HEADER);
            }
        } else {
            // Short of the refresh offset: slide back to the top.
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    private void movePos(float delta) {
        // Example: position 10, delta 2.4 and remainder 0.7 give 13.1, so the header goes to 13
        // and 0.1 is carried; the target is clamped at 0, so an upward drag cannot push the header
        // above its hidden place.
        float target = mPtrIndicator.getCurrentPosY() + delta + mPosRemainder;
        if (target < 0) {
            target = 0;
        }
        mPosRemainder = target - (int) target;
        setPos((int) target);
    }

    private void setPos(int to) {
        int from = mPtrIndicator.getCurrentPosY();
        // Zero-pixel changes are dropped, so handlers hear only real moves.
        if (to == from) {
            return;
        }
        // Leaving the top while idle starts a pull: handlers get prepare and the scroll listener
        // hears that the pull began. An autoRefresh is already past INIT and skips this.
        if (from == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
            if (mOnTouchScrollY != null) {
                mOnTouchScrollY.onScroll();
            }
        }
        mPtrIndicator.setCurrentPos(to);
        for (int i = 0; i < getChildCount(); i++) {
            // The children are moved without a relayout; onLayout applies the same offset, so a
            // later layout keeps them in place.
            getChildAt(i).offsetTopAndBottom(to - from);
        }
        invalidate();
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIPositionChange(this, mPulling, mStatus, mPtrIndicator);
        }
        // Back at the top the remainder is dropped so the next pull starts clean, and the status
        // may return to INIT.
        if (to == 0) {
            mPosRemainder = 0;
            tryToReset();
        }
    }

    private void animateTo(int target, int duration) {
        // One slide at a time; a new slide starts from wherever the header is now.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mPtrIndicator.getCurrentPosY(), target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setPos, so handlers and the reset at zero behave as for
                // a drag.
                setPos((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a slide that would otherwise keep calling setPos on a detached view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes the size its parent allows; each visible child is measured with its
        // margins against the same specs.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        if (mHeaderView != null) {
            // The indicator needs the header height for the refresh threshold and as the position
            // a refresh slides to.
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mPtrIndicator.getCurrentPosY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            // Every child is shifted by the current offset; the header also sits its own height
            // higher, so at offset 0 it is just above the top edge. A 120 px header at offset 60
            // gets top -60.
            int top = getPaddingTop() + lp.topMargin + offset;
            if (child == mHeaderView) {
                top -= child.getMeasuredHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams are accepted, because measuring and layout read the children's
        // margins.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without their own params fill the frame.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- load-more helpers

    /**
     * Footer for a ListView or GridViewWithHeaderAndFooter, and bottom detection through the
     * list's scroll listener: the bottom counts when a scroll reaches the last row, or when the
     * list comes to rest there.
     */
    private static class AbsListViewHandler implements LoadMoreHandler {
        private AbsListView mList;
        private View mFooter;

        @Override
        public boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView, OnClickListener onClickLoadMoreListener) {
            // The cast holds because initLoadMore picks this handler only for a ListView or a
            // GridViewWithHeaderAndFooter.
            mList = (AbsListView) contentView;
            loadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int footViewRes) {
                    // The resource variant inflates the layout and goes through the view variant.
                    return addFootView(View.inflate(mList.getContext(), footViewRes, null));
                }

                @Override
                public View addFootView(View footView) {
                    mFooter = footView;
                    addFooter();
                    return footView;
                }
            }, onClickLoadMoreListener);
            // true: this handler has placed a footer.
            return true;
        }

        @Override
        public void setOnScrollBottomListener(View contentView, final OnScrollBottomListener onScrollBottomListener) {
            ((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                private int state = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    state = scrollState;
                    // Coming to rest with the last row in view counts as the bottom.
                    if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                            && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        onScrollBottomListener.onScorllBootom();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // While the list is moving, a visible last row counts; this fires on many
                    // scroll steps, and the frame's mLoadingMore check keeps it to one load.
                    if (state != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        onScrollBottomListener.onScorllBootom();
                    }
                }
            });
        }

        @Override
        public void addFooter() {
            // No footer made yet, or already attached: nothing to add, so repeated enables do not
            // add it twice.
            if (mFooter == null || mFooter.getParent() != null) {
                return;
            }
            // The ListView footer is added with no data and not selectable; taps reach it through
            // its own click listener.
            if (mList instanceof ListView) {
                ((ListView) mList).addFooterView(mFooter, null, false);
            } else {
                ((GridViewWithHeaderAndFooter) mList).addFooterView(mFooter);
            }
        }

        @Override
        public void removeFooter() {
            if (mFooter == null) {
                return;
            }
            if (mList instanceof ListView) {
                ((ListView) mList).removeFooterView(mFooter);
            } else {
                ((GridViewWithHeaderAndFooter) mList).removeFooterView(mFooter);
            }
        }
    }

    /**
     * Bottom detection for a RecyclerView: a downward scroll that cannot go further. The screens
     * put their own footer into RecyclerAdapterWithHF, so no footer is added here.
     */
    private static class RecyclerViewHandler implements LoadMoreHandler {

        @Override
        public boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView, OnClickListener onClickLoadMoreListener) {
            // false: no footer is placed here, and the load-more view is never initialised.
            return false;
        }

        @Override
        public void setOnScrollBottomListener(View contentView, final OnScrollBottomListener onScrollBottomListener) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls that cannot continue count; dy > 0 also skips layout
                    // callbacks, which report no movement.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        onScrollBottomListener.onScorllBootom();
                    }
                }
            });
        }

        @Override
        public void addFooter() {
        }

        @Override
        public void removeFooter() {
        }
    }

    /**
     * The footer: one line of text for the normal, loading, failed and no-more states. Before it
     * is added to a list all calls are ignored.
     */
    private static class DefaultLoadMoreViewFactory implements ILoadMoreViewFactory {
        private final Context context;

        DefaultLoadMoreViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public ILoadMoreView madeLoadMoreView() {
            return new ILoadMoreView() {
                private TextView footer;

                @Override
                public void init(FootViewAdder adder, OnClickListener onClickLoadMoreListener) {
                    footer = new TextView(context);
                    // 14 dp of top and bottom padding, in pixels.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
                    footer.setPadding(0, padding, 0, padding);
                    footer.setGravity(Gravity.CENTER);
                    footer.setTextColor(0xff666666);
                    // A tap reaches the frame's click listener, which starts a load when allowed.
                    footer.setOnClickListener(onClickLoadMoreListener);
                    adder.addFootView(footer);
                    // Starts with the normal text.
                    showNormal();
                }

                @Override
                public void showNormal() {
                    setText(R.string.views_load_more_normal);
                }

                @Override
                public void showLoading() {
                    setText(R.string.views_load_more_loading);
                }

                @Override
                public void showFail(Exception e) {
                    setText(R.string.views_load_more_fail);
                }

                @Override
                public void showNomore() {
                    setText(R.string.views_load_more_nomore);
                }

                @Override
                public void setFooterVisibility(boolean b) {
                    // Calls made before init find no footer and do nothing.
                    if (footer != null) {
                        footer.setVisibility(b ? VISIBLE : GONE);
                    }
                }

                private void setText(int res) {
                    if (footer != null) {
                        footer.setText(res);
                    }
                }
            };
        }
    }
}
