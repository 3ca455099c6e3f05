/*
 * A TextView that shows a counter cycling from 99 down to 1, posting itself as a Runnable every
 * millisecond. start posts the first run only while isRun is true and then clears the flag, so
 * later start calls do nothing until setIsRun(true). stop clears the flag and removes the pending
 * callback.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MillisecondTime extends TextView implements Runnable {
    private int time = 99;
    private boolean isRun = true;

    public MillisecondTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MillisecondTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MillisecondTime(Context context) {
        this(context, null);
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }

    public void start() {
        if (isRun) {
            isRun = !isRun;
            this.postDelayed(this, 1);
        }
    }

    public void stop() {
        isRun = false;
        this.removeCallbacks(this);
    }

    @Override
    public void run() {
        // After 1 is shown, time becomes 0 and the next run resets it to 99, so :00 never appears.
        if (time == 0) {
            time = 99;
        }
        setText(sum(time));
        time--;
        this.postDelayed(this, 1);
    }

    private String sum(int time) {
        String mill = "";
        // Pads to two digits, e.g. 7 gives :07 and 42 gives :42.
        if (time < 10) {
            mill = ":0" + time;
        } else {
            mill = ":" + time;
        }
        return mill;
    }

    private OnTimeListener timeListener;

    public void setOnTimeListener(OnTimeListener listener) {
        this.timeListener = listener;
    }
}
