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
 * Small menu under a title bar button with two entries: share, and back to the home page. A tap
 * on an entry closes the menu and tells the OnProMeumListener.
 */
public class AddPopWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View view;
    private OnProMeumListener onProMeumListener;

    public AddPopWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(activity).inflate(R.layout.views_add_pop_window, null);
        view.findViewById(R.id.txt_views_pop_share).setOnClickListener(this);
        view.findViewById(R.id.txt_views_pop_home).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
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

    public void setOnProMeumListener(OnProMeumListener onProMeumListener) {
        this.onProMeumListener = onProMeumListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onProMeumListener == null) {
            return;
        }
        if (v.getId() == R.id.txt_views_pop_share) {
            onProMeumListener.proShare();
        } else if (v.getId() == R.id.txt_views_pop_home) {
            onProMeumListener.backHome();
        }
    }

    public interface OnProMeumListener {
        void proShare();

        void backHome();
    }
}
