package com.prilemex.pp.CommonPullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The home page's pull-to-refresh frame: the classic header in the home page's blue with white
 * text, so it matches the title bar above it.
 */
public class PtrClassicFrameLayoutIndex extends PtrClassicFrameLayout {

    public PtrClassicFrameLayoutIndex(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayoutIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayoutIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeaderColors(Color.rgb(23, 159, 245), Color.WHITE);
    }
}
