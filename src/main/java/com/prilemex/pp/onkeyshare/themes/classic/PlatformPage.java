package com.prilemex.pp.onkeyshare.themes.classic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;

import com.prilemex.pp.onkeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * The classic theme's page of platforms: a grid in a dialog, a box in the middle of a landscape
 * screen or a sheet along the bottom of a portrait one. Picking a platform closes the page and
 * shares to it.
 */
public abstract class PlatformPage {
    private OnekeyShareThemeImpl impl;
    private boolean landscape;
    private Dialog dialog;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    protected void requestLandscapeOrientation() {
        landscape = true;
    }

    protected void requestPortraitOrientation() {
        landscape = false;
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> data);

    public void onCreate() {
        Context context = impl.getContext();
        PlatformPageAdapter adapter = newAdapter(impl.getPlatformList());
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getColumns());
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(adapter);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(grid);
        Window window = dialog.getWindow();
        window.setGravity(landscape ? Gravity.CENTER : Gravity.BOTTOM);
        window.setLayout(landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void onPlatformClick(Platform platform) {
        dialog.dismiss();
        impl.share(platform);
    }
}
