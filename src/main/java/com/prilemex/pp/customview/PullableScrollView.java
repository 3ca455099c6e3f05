package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView content of a PullToRefreshLayout. It may be pulled down at its top and pulled up at
 * its bottom; setDownStatus and setUpStatus switch either pull off, e.g. pulling up once the last
 * page is shown.
 */
public class PullableScrollView extends ScrollView {

    private boolean downStatus = true;
    private boolean upStatus = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDownStatus(boolean downStatus) {
        this.downStatus = downStatus;
    }

    public void setUpStatus(boolean upStatus) {
        this.upStatus = upStatus;
    }

    public boolean canPullDown() {
        return downStatus && getScrollY() <= 0;
    }

    public boolean canPullUp() {
        return upStatus && (getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }
}
