/*
 * Builds a header from a small spinner and a line of text, installs it as the frame's header and
 * registers it as a UI handler, so the frame's state changes drive its text. Reset and prepare
 * show the pull hint and hide the spinner. Refresh begin shows the spinner with the refreshing
 * text, and completion hides the spinner and shows the done text. While the status is PREPARE,
 * each position change switches between the pull and release text as the pull crosses the
 * indicator's refresh offset.
 */
package com.prilemex.pp.CommonPullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilemex.pp.R;

/**
 * PtrFrameLayout with the classic header: a line of text that reads "pull down", then "release"
 * once the pull passes the refresh offset, a spinner while refreshing, and "done" at the end.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicHeader mHeader;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new ClassicHeader(context);
        setHeaderView(mHeader);
        // Registration is what makes the header follow the frame's state; without it the text
        // would never change.
        addPtrUIHandler(mHeader);
    }

    /**
     * Colours of the header: its background and its text.
     */
    protected void setHeaderColors(int background, int textColor) {
        mHeader.setBackgroundColor(background);
        mHeader.title.setTextColor(textColor);
    }

    private static class ClassicHeader extends LinearLayout implements PtrUIHandler {
        private final ProgressBar progress;
        private final TextView title;

        ClassicHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 16 dp in pixels, used as top and bottom padding, with half of it as the gap between
            // spinner and text.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // Hidden until a refresh begins.
            progress.setVisibility(GONE);
            addView(progress);
            title = new TextView(context);
            title.setTextColor(0xff666666);
            title.setPadding(padding / 2, 0, 0, 0);
            title.setText(R.string.views_ptr_pull_down);
            addView(title);
            // PtrFrameLayout accepts only MarginLayoutParams; the header fills the width and takes
            // its own height.
            setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            progress.setVisibility(GONE);
            title.setText(R.string.views_ptr_pull_down);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            progress.setVisibility(GONE);
            title.setText(R.string.views_ptr_pull_down);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            progress.setVisibility(View.VISIBLE);
            title.setText(R.string.views_ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            progress.setVisibility(GONE);
            title.setText(R.string.views_ptr_complete);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            // Only during a pull; while loading or completing, the text set by the other callbacks
            // stays.
            if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                title.setText(ptrIndicator.isOverOffsetToRefresh() ? R.string.views_ptr_release : R.string.views_ptr_pull_down);
            }
        }
    }
}
