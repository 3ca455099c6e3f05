/*
 * Each notice becomes its own single-line TextView child of the ViewFlipper. While flipping, the
 * ViewFlipper steps to the next child each interval, using the in and out animations set in the
 * constructor. setNoticeList stops flipping and rebuilds the children, so start has to be called
 * again after it.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * News ticker: shows one line at a time and, once started, rolls the next line up from below
 * every three seconds. Tapping a line reports its position in the list.
 */
public class NoticeView extends ViewFlipper {

    /**
     * Time between lines and length of each slide, both in milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(TextView textView, int position);
    }

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1.0f, 0.0f));
        setOutAnimation(slide(0.0f, -1.0f));
    }

    /**
     * Offsets are fractions of the line's own height. The incoming line slides from one height
     * below (1.0) into place, and the outgoing one from its place to one height above (-1.0).
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * Replaces the lines, one per notice title, in list order.
     */
    public void setNoticeList(List<String> list) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(0xff333333);
            // Each listener keeps its own index, since the loop variable itself changes on every
            // pass.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(textView, position);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Starts rolling; a single line just stays.
     */
    public void start() {
        // With one line or none there is nothing to roll, so flipping is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
