/*
 * Draws a horizontally scrollable tab strip with one equal-width TextView per NineBlockNineBaen
 * name, plus an underline that slides in step with a ViewPager. initTab registers this view as the
 * pager's page-change listener, arms a one-shot layout callback and builds the tabs. After that,
 * onPageScrolled moves the underline's x offset and redraws, onPageSelected recolours the tabs,
 * and an idle pager scrolls the strip toward the current tab. Tab taps go to an optional
 * OnTextClick and switch the pager page, while raw touches are reported through OnTouch.
 */
package com.prilemex.pp.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.model.NineBlockNineBaen;
import com.prilemex.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HorScrollViewIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager;
    /**
     * currIndex is the page at the left of the current pager scroll. lastIndex is the page last
     * reported as selected.
     */
    private int currIndex = 0;
    private int lastIndex = 0;
    /**
     * Tab width, underline width and underline offset are all divided by maxCount, so it must be
     * non-zero and must be set before initTab to affect the tabs.
     */
    private int maxCount = 5;
    /**
     * These are colour resource ids. background and the underline paint colour are read only in
     * init, which runs in the constructor. Text colours are read in addTab and refresh, and
     * txtSize, in sp, only in addTab.
     */
    private int noCurrColor = R.color.txt_consumption;
    private int currColor = R.color.common_title;
    private int offLineColor = R.color.common_title;
    private int background = R.color.white;
    private int txtSize = 14;
    private int mLineHeight = 6;

    public void setBackground(int background) {
        this.background = background;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public void setOffLineColor(int offLineColor) {
        this.offLineColor = offLineColor;
    }

    public void setCurrColor(int currColor) {
        this.currColor = currColor;
    }

    public void setNoCurrColor(int noCurrColor) {
        this.noCurrColor = noCurrColor;
    }

    public interface OnTextClick {
        public void onTextClick(int position);
    }

    /**
     * Passing true makes every tab unclickable and false makes them clickable again. Only tabs
     * already built by initTab are affected.
     */
    public void setOnEnables(boolean bool) {
        if (bool) {
            for (int i = 0; i < textList.size(); i++) {
                textList.get(i).setClickable(false);
            }
        } else {
            for (int i = 0; i < textList.size(); i++) {
                textList.get(i).setClickable(true);
            }
        }
    }

    private List<TextView> textList = new ArrayList<>();

    public HorScrollViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public HorScrollViewIndicator(Context context) {
        this(context, null);
    }

    public HorScrollViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset is its fraction, 0..1, toward
        // the next page, so the underline slides continuously between tabs.
        currIndex = position;
        offSet = positionOffset;
        scroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        lastIndex = position;
        refresh(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the strip scrolls toward the current tab, except at the first
        // and last tab.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (currIndex == textViews.size() - 1 || currIndex == 0) {

            } else {
                scrollToChild(currIndex, 0);
            }
        }
    }

    private List<TextView> textViews;
    private LinearLayout linearLayout;

    /**
     * Runs from the constructor, so the paint colour and background come from the field defaults,
     * not from later setter calls.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(currColor));
        textViews = new ArrayList<>();
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linearLayout.setLayoutParams(params);
        setBackgroundResource(background);
        addView(linearLayout);
    }

    private List<NineBlockNineBaen> list;

    /**
     * Each call adds another page-change listener and appends another full set of tabs.
     */
    public void initTab(List<NineBlockNineBaen> list, ViewPager viewPager) {
        this.list = list;
        this.viewPager = viewPager;
        setListener();
        addTab();
    }

    private void setListener() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        ViewTreeObserver observer = getViewTreeObserver();
        // Tab positions exist only after layout, so syncing to the pager's current page waits for
        // the first global layout. The listener then removes itself, using the method name that
        // matches the SDK level.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (viewPager != null) {
                    currIndex = lastIndex = viewPager.getCurrentItem();
                    scrollToChild(currIndex, 0);
                }
            }
        });
    }

    OnTextClick onTextClick;

    private void addTab() {
        for (int i = 0; i < list.size(); i++) {
            int textWidth = ScreenUtil.getInstance(context).getScreenWidth() / maxCount;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(context);
            if (i == 0) {
                textView.setTextColor(getResources().getColor(currColor));
            } else {
                textView.setTextColor(getResources().getColor(noCurrColor));
            }
            // This replaces the width computed above with the display width divided by maxCount,
            // e.g. 1080 / 5 = 216 px.
            layoutParams.width = (int) ((float) getWth() / maxCount);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(txtSize);
            textView.setText(list.get(i).getName());
            textView.setTag(i);
            textList.add(textView);
            final int finalI = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The optional OnTextClick is notified first, then the pager moves to the
                    // tapped page, which fires onPageSelected if the page changes.
                    int current = (Integer) view.getTag();
                    if (onTextClick != null) {
                        onTextClick.onTextClick(current);
                    }
                    if (current == finalI && viewPager != null) {
                        viewPager.setCurrentItem(finalI);
                    }
                }
            });
            textViews.add(textView);
            linearLayout.addView(textView);
        }
    }

    private float mTranslationX;
    private float offSet;

    private void scroll(int position, float offset) {
        // getWidth() / maxCount is integer division done before the multiply. For example, width
        // 1080, maxCount 5, position 2 and offset 0.5 give 216 * 2.5 = 540.
        mTranslationX = getWidth() / maxCount * (position + offset);
        int tabWidth = ScreenUtil.getInstance(context).getScreenWidth() / maxCount;
        if (offset > 0 && position >= (maxCount - 2) && this.getChildCount() > maxCount) {
            if (position < this.getChildCount() - 2) {
                if (maxCount != 1) {
                    this.scrollTo((position - (maxCount - 2)) * tabWidth + (int) (tabWidth * offset), 0);
                } else {
                    this.scrollTo(position * tabWidth + (int) (tabWidth * offset), 0);
                }
            }
        }
        invalidate();
    }

    private void refresh(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i != position) {
                textViews.get(i).setTextColor(getResources().getColor(noCurrColor));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(currColor));
            }
        }
    }

    private Paint paint;
    private Rect mRect;
    private int mLineWidth;

    /**
     * The underline runs from x = 25 to the tab width minus 20, e.g. a 216 px tab gives 25..196,
     * and it is mLineHeight tall.
     */
    private void initLine() {
        //left,top,right,bottom
        mRect = new Rect(25, 0, mLineWidth - 20, mLineHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //lineWidth
        mLineWidth = getWidth() / maxCount;
        initLine();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tabs are drawn first, so the underline paints over them. With getHeight() - 10, the
        // default 6 px bar ends 4 px above the bottom edge.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(mTranslationX, getHeight() - 10);
        canvas.drawRect(mRect, paint);
        canvas.restore();
    }

    /**
     * The target is one tab width left of a tab's left edge. Going back (lastIndex > position) it
     * uses the target tab, otherwise the last selected tab. For example, with 216 px tabs and both
     * indices at 3, the target is 648 - 216 = 432. smoothScrollTo clamps this to the scrollable
     * range.
     */
    private void scrollToChild(int position, int offset) {
        int newScrollX = 0;
        if (lastIndex > position) {
            newScrollX = linearLayout.getChildAt(position).getLeft() - linearLayout.getChildAt(position).getWidth();
        } else {
            newScrollX = linearLayout.getChildAt(lastIndex).getLeft() - linearLayout.getChildAt(position).getWidth();
        }
        smoothScrollTo(newScrollX, 0);
    }

    /**
     * The context is cast to Activity, so the view must be created with an Activity context.
     */
    private int getWth() {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void setOnTextClick(OnTextClick onTextClick) {
        this.onTextClick = onTextClick;
    }

    /**
     * onMove gets the touch's y coordinate on every down and move event, and onUp fires when the
     * finger lifts.
     */
    public interface OnTouch {
        void onMove(int offset);

        void onUp();
    }

    OnTouch onTouch;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (onTouch != null) {
                    onTouch.onMove((int) ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onTouch != null) {
                    onTouch.onUp();
                }
                break;
            // Other actions, such as cancel, let the parent intercept touches again.
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouch(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

}
