/*
 * Wraps a context to read the display's current width in pixels from its resources; getInstance
 * returns a new wrapper on each call.
 */
package com.prilemex.pp.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    private Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    /**
     * The display's current width in pixels.
     */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
