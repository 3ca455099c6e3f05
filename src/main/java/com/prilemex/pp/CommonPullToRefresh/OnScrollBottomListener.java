/*
 * Single callback fired when scrolled content reaches its bottom.
 */
package com.prilemex.pp.CommonPullToRefresh;

public interface OnScrollBottomListener {
    public void onScorllBootom();
}
