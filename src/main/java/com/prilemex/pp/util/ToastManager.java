/*
 * Shows a toast with the given text for the system's short or long duration.
 */
package com.prilemex.pp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastManager {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
