package com.prilemex.pp.CommonPullToRefresh;

import android.view.View;

public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * Called when refreshing starts. Begin loading data for the frame here.
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
