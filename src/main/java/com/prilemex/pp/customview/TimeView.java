package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown to a lottery draw, shown as "mm:ss" (or "hh:mm:ss" from an hour up). setList gives the
 * seconds left and run() starts it; every second the time drops by one. At zero it shows "00:00",
 * stops the millisecond view beside it, and calls OnTimeListener.onTimeEnd() once.
 */
public class TimeView extends TextView implements Runnable {

    private long seconds;
    private boolean isRun = false;
    private MillisecondTime txt_hm;
    private OnTimeListener timeListener;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The seconds left, as a decimal string. A value that is not a number counts as zero.
     */
    public void setList(String time) {
        try {
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
    }

    /**
     * The millisecond view shown beside this one; it is stopped when the countdown ends.
     */
    public void setTxt_hm(MillisecondTime txt_hm) {
        this.txt_hm = txt_hm;
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.timeListener = listener;
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * Shows the time left and schedules the next second; the first call starts the countdown.
     */
    @Override
    public void run() {
        removeCallbacks(this);
        if (seconds <= 0) {
            isRun = false;
            setText(format(0));
            if (txt_hm != null) {
                txt_hm.stop();
                txt_hm.setText(":00");
            }
            if (timeListener != null) {
                timeListener.onTimeEnd();
            }
            return;
        }
        isRun = true;
        setText(format(seconds));
        seconds--;
        postDelayed(this, 1000);
    }

    private static String format(long time) {
        long h = time / 3600;
        long m = time % 3600 / 60;
        long s = time % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
        isRun = false;
    }
}
