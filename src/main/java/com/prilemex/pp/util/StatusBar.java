package com.prilemex.pp.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilemex.pp.R;

/**
 * 沉浸状态栏与标题字体
 * Colours or clears the status bar of one activity, and sets titles in bold.
 */
public class StatusBar {

    private Activity activity;

    private StatusBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new helper for each call, so no activity is held after the call ends.
     */
    public static StatusBar getIntanst(Activity activity) {
        return new StatusBar(activity);
    }

    /**
     * Gives the status bar the title bar's colour. Call after setContentView.
     */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.common_title));
    }

    /**
     * Makes the status bar transparent and lays the page out under it, for pages whose header
     * picture reaches the top of the screen.
     */
    public void runInit() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The ranking page has the same full-height header as the step page.
     */
    public void rankingInit() {
        runInit();
    }

    /**
     * Makes the status bar translucent over the page; may run before setContentView. Returns the
     * status bar's height in pixels, 0 when the system does not name one.
     */
    public int statusBarHeight(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 设置字体加粗
     */
    public void setTxtPaint(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }
}
