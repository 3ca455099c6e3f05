package com.prilemex.pp.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilemex.pp.R;

/**
 * Help for the station master application, dropped down under the title bar across the screen.
 * A tap on it, or outside it, closes it.
 */
public class ApplyStationPopWindow extends PopupWindow {
    private Activity activity;
    private View view;

    public ApplyStationPopWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(activity).inflate(R.layout.views_apply_station_pop_window, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Acts as a toggle: shown under the anchor, or closed when already showing.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }
}
