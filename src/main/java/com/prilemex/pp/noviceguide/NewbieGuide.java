package com.prilemex.pp.noviceguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Newbie guide overlay: dims the whole window except the highlighted views, which show through a
 * rectangle (shape 0) or a circle (shape 1), and places images (an arrow pointing at the view) and
 * a message with a "got it" button around the first highlighted view. An offset (x, y) puts an
 * element's top-left corner that far from the view's top-left corner (negative is left or up);
 * the message is centred across the window and moved by x. Everything is kept inside the window.
 * <p>
 * The overlay waits until the first highlighted view is on screen (a page of a pager that is not the
 * current one, or a row scrolled out of sight, is not), and follows it when it moves afterwards.
 * <p>
 * The overlay takes every touch. "Got it" removes it; with setEveryWhereTouchable(true) a tap
 * anywhere does too.
 */
public class NewbieGuide {

    private static final int SHAPE_CIRCLE = 1;
    private static final int DIM_COLOR = 0xb3000000;

    private final Activity mActivity;
    private final List<View> mHighLightViews = new ArrayList<>();
    private final List<Integer> mShapes = new ArrayList<>();
    private final GuideLayout mGuideLayout;
    private boolean mEveryWhereTouchable = false;
    private OnGuideClick mOnGuideClick;
    private OnGuideChangedListener mOnGuideChangedListener;

    /** Told when "got it" (or, if allowed, anywhere) is tapped. */
    public interface OnGuideClick {
        void onGuideClick();
    }

    public interface OnGuideChangedListener {
        void onShowed(NewbieGuide guide);

        void onRemoved(NewbieGuide guide);
    }

    public NewbieGuide(Activity activity) {
        mActivity = activity;
        mGuideLayout = new GuideLayout(activity);
    }

    public NewbieGuide addHighLightView(View view, int shape) {
        mHighLightViews.add(view);
        mShapes.add(shape);
        return this;
    }

    public NewbieGuide setEveryWhereTouchable(boolean everyWhereTouchable) {
        mEveryWhereTouchable = everyWhereTouchable;
        return this;
    }

    /** The arrow pointing at the first highlighted view; resource 0 adds none. */
    public NewbieGuide addIndicateImg(int res, int offsetX, int offsetY) {
        return addImg(res, offsetX, offsetY);
    }

    /** Another picture beside the first highlighted view; resource 0 adds none. */
    public NewbieGuide addImg(int res, int offsetX, int offsetY) {
        if (res != 0) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(res);
            mGuideLayout.addView(imageView, new Place(offsetX, offsetY, false));
        }
        return this;
    }

    /**
     * The message (none when empty) above a "got it" button.
     */
    public NewbieGuide addMsgAndKnowTv(String msg, int offsetX, int offsetY) {
        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtils.dpToPx(mActivity, 10);
        if (msg != null && msg.length() > 0) {
            TextView message = new TextView(mActivity);
            message.setText(msg);
            message.setTextColor(0xffffffff);
            message.setTextSize(16);
            message.setGravity(Gravity.CENTER);
            message.setPadding(padding, 0, padding, padding);
            box.addView(message);
        }
        TextView know = new TextView(mActivity);
        know.setText(R.string.views_guide_know);
        know.setTextColor(0xffffffff);
        know.setTextSize(15);
        know.setGravity(Gravity.CENTER);
        know.setBackgroundColor(0xffff5542);
        know.setPadding(padding * 2, padding, padding * 2, padding);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideTapped();
            }
        });
        box.addView(know);
        mGuideLayout.addView(box, new Place(offsetX, offsetY, true));
        return this;
    }

    public NewbieGuide setOnGuideClick(OnGuideClick onGuideClick) {
        mOnGuideClick = onGuideClick;
        return this;
    }

    public NewbieGuide setOnGuideChangedListener(OnGuideChangedListener listener) {
        mOnGuideChangedListener = listener;
        return this;
    }

    /** Lays the overlay over the whole window, at once or as soon as the first highlighted view is on screen. */
    public void show() {
        if (mGuideLayout.getParent() != null || mActivity.isFinishing()) {
            return;
        }
        ViewTreeObserver observer = mActivity.getWindow().getDecorView().getViewTreeObserver();
        observer.removeOnPreDrawListener(mWatch);
        observer.addOnPreDrawListener(mWatch);
        mWatch.onPreDraw();
    }

    /** Before each frame: shows the overlay once its view is on screen, then lays it out again when the view moved. */
    private final ViewTreeObserver.OnPreDrawListener mWatch = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mGuideLayout.getParent() == null) {
                if (!mHighLightViews.isEmpty() && !(mHighLightViews.get(0).isShown()
                        && mHighLightViews.get(0).getGlobalVisibleRect(new Rect()))) {
                    return true;
                }
                ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
                decor.addView(mGuideLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (mOnGuideChangedListener != null) {
                    mOnGuideChangedListener.onShowed(NewbieGuide.this);
                }
                return false;
            }
            if (!mHighLightViews.isEmpty() && !mGuideLayout.placed.equals(mGuideLayout.boundsOf(mHighLightViews.get(0)))) {
                mGuideLayout.requestLayout();
                mGuideLayout.invalidate();
                return false;
            }
            return true;
        }
    };

    public void remove() {
        mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(mWatch);
        if (mGuideLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGuideLayout.getParent()).removeView(mGuideLayout);
            if (mOnGuideChangedListener != null) {
                mOnGuideChangedListener.onRemoved(this);
            }
        }
    }

    private void onGuideTapped() {
        remove();
        if (mOnGuideClick != null) {
            mOnGuideClick.onGuideClick();
        }
    }

    /** Where an image or the message goes, relative to the first highlighted view. */
    private static class Place extends FrameLayout.LayoutParams {
        final int x, y;
        final boolean centred;

        Place(int x, int y, boolean centred) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.centred = centred;
        }
    }

    private class GuideLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** Where the first highlighted view was at the last layout. */
        final Rect placed = new Rect();

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(DIM_COLOR);
        }

        /** The view's bounds in this overlay's coordinates. */
        Rect boundsOf(View view) {
            int[] mine = new int[2];
            int[] its = new int[2];
            getLocationInWindow(mine);
            view.getLocationInWindow(its);
            int left = its[0] - mine[0];
            int top = its[1] - mine[1];
            return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            Rect anchor = mHighLightViews.isEmpty() ? new Rect() : boundsOf(mHighLightViews.get(0));
            placed.set(anchor);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Place place = (Place) child.getLayoutParams();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int left = place.centred ? (getWidth() - w) / 2 + place.x : anchor.left + place.x;
                int top = anchor.top + place.y;
                left = Math.max(0, Math.min(left, getWidth() - w));
                top = Math.max(0, Math.min(top, getHeight() - h));
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            int margin = ScreenUtils.dpToPx(getContext(), 4);
            for (int i = 0; i < mHighLightViews.size(); i++) {
                Rect rect = boundsOf(mHighLightViews.get(i));
                if (mShapes.get(i) == SHAPE_CIRCLE) {
                    float radius = Math.max(rect.width(), rect.height()) / 2f + margin;
                    path.addCircle(rect.exactCenterX(), rect.exactCenterY(), radius, Path.Direction.CW);
                } else {
                    path.addRect(new RectF(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin),
                            Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mEveryWhereTouchable) {
                onGuideTapped();
            }
            return true;
        }
    }
}
