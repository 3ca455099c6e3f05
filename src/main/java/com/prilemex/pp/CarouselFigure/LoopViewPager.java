package com.prilemex.pp.CarouselFigure;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner pager that goes round: after the last picture comes the first again, in both directions.
 * The given adapter's pages are repeated many times over and the pager starts in the middle, so
 * a page's real position is its position modulo the adapter's count. With setLooperPic(true) it
 * turns to the next picture every three seconds.
 * <p>
 * Touches are reported to the OnDispatchTouchEventListener before anything else, and to OnTouch:
 * onMove with the touch's y on down and move, onUp when the finger lifts.
 */
public class LoopViewPager extends ViewPager {

    private static final int INTERVAL = 3000;
    /** How many times over the pages are repeated. */
    private static final int REPEAT = 300;

    private LoopAdapter mLoopAdapter;
    private boolean mLooperPic = false;
    private OnDispatchTouchEventListener mDispatchListener;
    private OnTouch mOnTouch;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoopAdapter != null && getRealCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= mLoopAdapter.getCount()) {
                    setCurrentItem(middle(), false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, INTERVAL);
        }
    };

    public interface OnDispatchTouchEventListener {
        void onDispatchKeyEvent(MotionEvent event);
    }

    public interface OnTouch {
        void onUp();

        void onMove(int y);
    }

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            setCurrentItem(middle(), false);
        }
    }

    /** First page of the middle repetition. */
    private int middle() {
        return getRealCount() > 1 ? REPEAT / 2 * getRealCount() : 0;
    }

    int getRealCount() {
        return mLoopAdapter == null ? 0 : mLoopAdapter.real.getCount();
    }

    int getRealItem() {
        int count = getRealCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    /**
     * Starts (true) or stops (false) turning the pictures by themselves.
     */
    public void setLooperPic(boolean looperPic) {
        mLooperPic = looperPic;
        removeCallbacks(mLoopRunnable);
        if (looperPic) {
            postDelayed(mLoopRunnable, INTERVAL);
        }
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mDispatchListener = listener;
    }

    public void setOnTouch(OnTouch onTouch) {
        mOnTouch = onTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDispatchListener != null) {
            mDispatchListener.onDispatchKeyEvent(ev);
        }
        if (mOnTouch != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mOnTouch.onMove((int) ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    mOnTouch.onUp();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLooperPic) {
            setLooperPic(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    /** The given adapter's pages, repeated REPEAT times. */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count * REPEAT : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position % real.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, position % real.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, position % real.getCount(), object);
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
