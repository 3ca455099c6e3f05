/*
 * Plugs a listener that takes this subclass into the pull-to-refresh hooks: hasListener reports
 * whether one is set, onRefreshStart hands this layout to it, and canPullUp always answers false,
 * so only the downward pull is offered.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshLayout with pull-down refresh only: its list (a PullableLazyListView) loads further
 * pages by itself as it is scrolled to the bottom.
 */
public class PullToRefreshLayoutLazy extends PullToRefreshLayout {

    /**
     * Stays null until setOnRefreshListener is called, and hasListener answers false while it is.
     */
    private OnRefreshListener mLazyListener;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutLazy pullToRefreshLayout);
    }

    public PullToRefreshLayoutLazy(Context context) {
        super(context);
    }

    public PullToRefreshLayoutLazy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayoutLazy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mLazyListener = listener;
    }

    @Override
    protected boolean hasListener() {
        return mLazyListener != null;
    }

    @Override
    protected void onRefreshStart() {
        mLazyListener.onRefresh(this);
    }

    @Override
    protected boolean canPullUp() {
        return false;
    }
}
