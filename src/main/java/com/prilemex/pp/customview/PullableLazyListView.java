package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilemex.pp.R;

/**
 * List that loads its next page by itself: when a scroll comes to rest at the last row, it shows
 * its loading footer and calls OnLoadListener.onLoad() once, until finishLoading().
 * <p>
 * Whether more pages remain: with setTotal, loading stops once setNum (the rows loaded so far)
 * reaches the total. Without a total, setNum is the size of the newest page, and a page smaller
 * than the biggest one before it (an empty page too) is the last. setScrUp(false) stops loading
 * outright. As the content of a PullToRefreshLayoutLazy it can be pulled down at its top unless
 * setScrDown(false).
 */
public class PullableLazyListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadListener onLoadListener;
    private boolean loading = false;
    private boolean scrDown = true;
    private boolean scrUp = true;
    private int num = -1;
    private int total = -1;
    private int largestPage = 0;
    private TextView footerText;

    public interface OnLoadListener {
        void onLoad(PullableLazyListView pullableLazyListView);
    }

    public PullableLazyListView(Context context) {
        this(context, null);
    }

    public PullableLazyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullableLazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text sits in a wrapper, so hiding the text leaves a footer of no height.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerText.setPadding(0, padding, 0, padding);
        footerText.setTextColor(0xff666666);
        footerText.setText(R.string.views_load_more_loading);
        footerText.setVisibility(GONE);
        footer.addView(footerText);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** Rows loaded so far, or, when no total is set, rows of the newest page. */
    public void setNum(int num) {
        this.num = num;
        if (total < 0 && num > largestPage) {
            largestPage = num;
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** false: the list cannot be pulled down, so its PullToRefreshLayoutLazy does not refresh. */
    public void setScrDown(boolean scrDown) {
        this.scrDown = scrDown;
    }

    /** false: no further pages are loaded. */
    public void setScrUp(boolean scrUp) {
        this.scrUp = scrUp;
    }

    /** Ends the current load and hides the footer. */
    public void finishLoading() {
        loading = false;
        footerText.setVisibility(GONE);
    }

    public boolean canPullDown() {
        if (!scrDown) {
            return false;
        }
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean hasMore() {
        if (total >= 0) {
            return num < total;
        }
        return num < 0 || (num > 0 && num >= largestPage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getFooterViewsCount() + getHeaderViewsCount()
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void load() {
        if (loading || !scrUp || onLoadListener == null || !hasMore()) {
            return;
        }
        loading = true;
        footerText.setVisibility(VISIBLE);
        onLoadListener.onLoad(this);
    }
}
