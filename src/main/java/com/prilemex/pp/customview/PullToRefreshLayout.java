/*
 * Catches the touch stream in dispatchTouchEvent, before any child, and turns vertical drags into
 * an offset. The offset is held in pullDownY (zero or above) or pullUpY (zero or below), and
 * onLayout shifts header, content and footer together by it. A release past the line moves state
 * from INIT to REFRESHING or LOADING. A finish call then moves it to DONE, and it returns to INIT
 * when the slide back reaches zero. New pulls start only in INIT, and a ValueAnimator moves the
 * offset on release and after a result.
 */
package com.prilemex.pp.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilemex.pp.R;

/**
 * Holds one content view between a header and a footer. Pulling the content down at its top past
 * the header's height and letting go calls OnRefreshListener.onRefresh; pulling it up at its bottom
 * past the footer's height calls onLoadMore. The header or footer then stays shown until
 * refreshFinish or loadmoreFinish (0 succeeded, 1 failed), shows the result for a moment and
 * slides away.
 * <p>
 * A PullableScrollView or PullableLazyListView content decides itself whether it may be pulled;
 * another view may be pulled down at its top and up at its bottom. Nothing is pulled while no
 * listener is set.
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Only INIT lets a new pull begin; DONE lasts from a finish call until the offset is back at
     * zero.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    /** The content moves 1 px for every 2 px the finger moves. */
    private static final float RESISTANCE = 2f;
    /**
     * How long the result text stays, and how long each slide takes, in milliseconds.
     */
    private static final int RESULT_SHOWN = 1000;
    private static final int DURATION = 250;

    private OnRefreshListener mListener;
    private int state = INIT;
    /**
     * At most one of these is non-zero. pullDownY is clamped at 0 from below and pullUpY at 0 from
     * above, and a drag only moves the one already in use.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    private final StateView header;
    private final StateView footer;
    private View content;
    private ValueAnimator animator;

    private final int touchSlop;
    /**
     * Per-gesture state, reset on ACTION_DOWN: where the finger went down, its last y, whether the
     * direction was decided after the touch slop, whether it is vertical, and whether this gesture
     * is pulling.
     */
    private float downX, downY, lastY;
    private boolean decided, vertical, pulling;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new StateView(context, R.string.views_ptr_pull_down, R.string.views_ptr_release,
                R.string.views_ptr_refreshing, R.string.views_refresh_succeed, R.string.views_refresh_fail);
        footer = new StateView(context, R.string.views_pull_up, R.string.views_release_load,
                R.string.views_load_more_loading, R.string.views_load_succeed, R.string.views_load_fail);
        // Header and footer are added in the constructor, before any inflated children, so
        // onFinishInflate can tell the content apart by identity.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first other child becomes the content; any later children are still measured and
        // moved but never checked for pulling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
    }

    /** Ends a refresh: 0 shows success, 1 failure, then the header slides away. */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is running, so a late or repeated call does nothing.
        if (state != REFRESHING) {
            return;
        }
        finish(header, refreshResult);
    }

    /** Ends a load-more: 0 shows success, 1 failure, then the footer slides away. */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        finish(footer, refreshResult);
    }

    private void finish(StateView view, int result) {
        // DONE blocks new pulls while the result is shown and during the slide back.
        state = DONE;
        view.showResult(result == SUCCEED);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, RESULT_SHOWN);
    }

    protected boolean hasListener() {
        return mListener != null;
    }

    /**
     * Both hooks call the listener directly; dispatchTouchEvent checks that one is set before any
     * pull starts.
     */
    protected void onRefreshStart() {
        mListener.onRefresh(this);
    }

    protected void onLoadMoreStart() {
        mListener.onLoadMore(this);
    }

    protected boolean canPullDown() {
        if (content instanceof PullableLazyListView) {
            return ((PullableLazyListView) content).canPullDown();
        }
        if (content instanceof PullableScrollView) {
            return ((PullableScrollView) content).canPullDown();
        }
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list can always be pulled; otherwise the first item must be showing, with
            // its top not above the top padding.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        // Any other view may be pulled down once it cannot scroll further up.
        return !content.canScrollVertically(-1);
    }

    protected boolean canPullUp() {
        if (content instanceof PullableScrollView) {
            return ((PullableScrollView) content).canPullUp();
        }
        if (content instanceof PullableLazyListView) {
            // The list loads its next page by itself.
            return false;
        }
        return !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without content or a listener, every event goes straight to the children.
        if (content == null || !hasListener()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                decided = false;
                vertical = false;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!decided) {
                    float tx = Math.abs(ev.getX() - downX);
                    float ty = Math.abs(ev.getY() - downY);
                    // The direction is fixed once the finger passes the touch slop on either axis;
                    // a mostly sideways gesture is left to the children until the next
                    // ACTION_DOWN.
                    if (tx > touchSlop || ty > touchSlop) {
                        decided = true;
                        vertical = ty > tx;
                    }
                }
                if (!decided || !vertical || state != INIT) {
                    break;
                }
                // A pull under way follows the finger both ways but stops at 0, so one move cannot
                // switch from down to up. A new pull starts only where the content allows it, e.g.
                // dy = 30 with canPullDown() adds 15 to pullDownY.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
                } else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy / RESISTANCE);
                } else {
                    break;
                }
                // The first pulling move sends the children one ACTION_CANCEL so they drop any
                // press or scroll they began; moves that change the offset are then consumed here.
                if (!pulling) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // The texts switch to "release" once the offset reaches the header's or footer's
                // full height.
                header.showPull(pullDownY >= header.getMeasuredHeight());
                footer.showPull(-pullUpY >= footer.getMeasuredHeight());
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a pull is consumed here; a touch that never pulled is passed on.
                if (pulling) {
                    pulling = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        // With a 48 px header, releasing at 60 starts a refresh and the header settles at 48;
        // releasing at 40 slides back to 0. The state is set before the listener runs, so it may
        // call refreshFinish at once.
        if (pullDownY > 0 && pullDownY >= header.getMeasuredHeight()) {
            state = REFRESHING;
            header.showWorking();
            animateTo(header.getMeasuredHeight());
            onRefreshStart();
        } else if (pullUpY < 0 && -pullUpY >= footer.getMeasuredHeight()) {
            state = LOADING;
            footer.showWorking();
            animateTo(-footer.getMeasuredHeight());
            onLoadMoreStart();
        } else {
            animateTo(0);
        }
    }

    /** Moves the content to the given offset (down positive, up negative). */
    private void animateTo(int target) {
        // A running animation is cancelled first so two animators never write the offset at once.
        if (animator != null) {
            animator.cancel();
        }
        // Only one part is non-zero, so the sum is the current offset.
        final float from = pullDownY + pullUpY;
        animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Splits the value back into its down or up part.
                pullDownY = Math.max(0, value);
                pullUpY = Math.min(0, value);
                requestLayout();
                // Only the slide after a result returns to INIT and resets both texts; a short
                // pull released in INIT simply stays INIT.
                if (value == 0 && state == DONE) {
                    state = INIT;
                    header.showPull(false);
                    footer.showPull(false);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates, and the layout requests they make, once the view is detached.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                // Header and footer get unlimited height so they take their natural height, which
                // is also the pull distance needed to trigger.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) (pullDownY + pullUpY);
        // The header ends where the content starts, so at offset 0 it sits just above the visible
        // area.
        header.layout(0, offset - header.getMeasuredHeight(), header.getMeasuredWidth(), offset);
        // The footer starts at the layout's bottom plus the offset: with a 48 px footer and
        // pullUpY = -48, it fills the layout's last 48 px.
        int contentBottom = offset + getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
            }
        }
        footer.layout(0, contentBottom, footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
    }

    /**
     * Header or footer: a spinner and one line of text for pull, release, working and result.
     */
    private static class StateView extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;
        /**
         * String resource ids for the five texts.
         */
        private final int pull, release, working, succeed, fail;

        StateView(Context context, int pull, int release, int working, int succeed, int fail) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.working = working;
            this.succeed = succeed;
            this.fail = fail;
            setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            addView(progress);
            text = new TextView(context);
            text.setTextColor(0xff666666);
            text.setPadding(padding / 2, 0, 0, 0);
            text.setText(pull);
            addView(text);
        }

        /**
         * overLine picks the release text; the spinner stays hidden while pulling.
         */
        void showPull(boolean overLine) {
            progress.setVisibility(GONE);
            text.setText(overLine ? release : pull);
        }

        void showWorking() {
            progress.setVisibility(VISIBLE);
            text.setText(working);
        }

        void showResult(boolean ok) {
            progress.setVisibility(GONE);
            text.setText(ok ? succeed : fail);
        }
    }
}
