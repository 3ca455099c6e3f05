/*
 * Single callback whose loadMore method asks for more content.
 */
package com.prilemex.pp.CommonPullToRefresh;

public interface OnLoadMoreListener {
    public void loadMore();
}
