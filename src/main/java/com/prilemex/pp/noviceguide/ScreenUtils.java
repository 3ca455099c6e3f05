package com.prilemex.pp.noviceguide;

import android.content.Context;

/**
 * Screen size helpers for the newbie guide.
 */
public class ScreenUtils {

    /**
     * dp to pixels, rounded; a negative dp gives a negative pixel count.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
