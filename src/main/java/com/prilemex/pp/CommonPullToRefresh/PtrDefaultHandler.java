package com.prilemex.pp.CommonPullToRefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * Refresh handler that allows a pull only while the content shows its top: the first row of a
 * list or grid at its top edge, or any other view that cannot scroll further up. Screens override
 * onRefreshBegin to load their first page.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    private static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view.canScrollVertically(-1);
    }
}
