package com.prilemex.pp.CommonPullToRefresh;

/**
 * Keeps the header's offset while it is pulled: the current position in pixels, the
 * header height, and the offset past which a release starts a refresh (the header height times
 * the ratio, e.g. 0.2 of a 150 px header is 30 px).
 */
public class PtrIndicator {

    private int mCurrentPos = 0;
    private int mHeaderHeight;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mOffsetToRefresh;

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
        mOffsetToRefresh = (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
        mOffsetToRefresh = (int) (mHeaderHeight * ratio);
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    /**
     * True once the header has been pulled at least to the refresh offset. A zero offset (no header
     * measured yet) never counts.
     */
    public boolean isOverOffsetToRefresh() {
        return mOffsetToRefresh > 0 && mCurrentPos >= mOffsetToRefresh;
    }
}
