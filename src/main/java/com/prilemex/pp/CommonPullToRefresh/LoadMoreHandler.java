/*
 * Attaches a load-more footer to a content view, reports scrolls reaching the bottom, and adds or
 * removes that footer on request.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.view.View;

public interface LoadMoreHandler {


    public boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView, View.OnClickListener onClickLoadMoreListener);

    public void setOnScrollBottomListener(View contentView, OnScrollBottomListener onScrollBottomListener);

    public void addFooter();

    public void removeFooter();
}
