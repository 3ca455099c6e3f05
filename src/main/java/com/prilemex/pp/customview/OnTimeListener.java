package com.prilemex.pp.customview;

/**
 * Called when a countdown reaches zero.
 */
public interface OnTimeListener {
    void onTimeEnd();
}
