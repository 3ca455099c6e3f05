/*
 * A full-screen image viewer. onCreate reads a list of image URLs from the "imgs" extra and a
 * starting index from the "position" string extra. setImgBg builds one ImageView per URL and one
 * indicator dot per URL in lin_potion. DisplayImgPagerAdapter then pages through those same views,
 * and the page listener keeps the dots in step. Tapping an image or pressing back closes the
 * viewer with the zoom transition. The activity joins BaseActivity's stack in onCreate and leaves
 * it in onDestroy.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片
 */
public class DisplayImgActivity extends Activity {

    /**
     * Shows one page per entry in imgList, starting at the page given by position.
     */
    private ViewPager view_pager;
    /**
     * Holds the indicator dots; child i belongs to page i, which is why onPageSelected can index
     * it directly.
     */
    private LinearLayout lin_potion;
    /**
     * Views built ahead of time, with the same indexes as listString and the dots; the adapter
     * adds and removes these exact instances rather than creating new ones.
     */
    private List<ImageView> imgList = new ArrayList<>();

    /**
     * Replaced in onCreate by the "imgs" extra, which must hold a serializable list of URL
     * strings.
     */
    private List<String> listString = new ArrayList<>();
    /**
     * Index of the first page to show; it is also the dot that starts out selected.
     */
    private int position;

    /**
     * One options object, reused for every image load in setImgBg.
     */
    private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default, true, true);

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the zoom transition each time the activity becomes visible.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so these two lines stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_img);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        lin_potion = (LinearLayout) findViewById(R.id.lin_potion);
        listString = (List<String>) getIntent().getSerializableExtra("imgs");
        // The index arrives as a string; a non-numeric value throws here. It must be parsed before
        // setImgBg runs, since that method compares it against each index to pick the selected
        // dot.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        setImgBg();//动态添加展示的图片
        view_pager.setAdapter(new DisplayImgPagerAdapter());
        // Called after setAdapter so the pager has pages to move to.
        view_pager.setCurrentItem(position);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot so that exactly one looks selected. For example, selecting page
                // 2 of 4 marks child 2 as selected and children 0, 1 and 3 as plain.
                for (int i = 0; i < imgList.size(); i++) {
                    if (position == i) {
                        ((ImageView) lin_potion.getChildAt(i)).setBackgroundResource(R.mipmap.view_pager_indicator_select);
                    } else {
                        ((ImageView) lin_potion.getChildAt(i)).setBackgroundResource(R.mipmap.view_pager_indicator);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //添加acitivty 到整个集合中
        BaseActivity.setStack(this);

    }

    /**
     * For each URL, in list order, builds one full-size image page and one wrap-content dot, so
     * imgList and lin_potion end up with equal sizes.
     */
    private void setImgBg() {
        for (int i = 0; i < listString.size(); i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams pareams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(pareams);
            // Starts an asynchronous load of the URL into the view, using the shared options.
            ImageLoader.getInstance().displayImage(listString.get(i), img, mDisplayImageOptions);
            // Tapping any page closes the viewer with the same transition as the back key.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayImgActivity.this.finish();
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            });
            imgList.add(img);
            // Both branches build a dot with 10-pixel side margins; they differ only in the
            // background, which is the selected one for the starting index.
            if (position == i) {
                ImageView img1 = new ImageView(this);
                LinearLayout.LayoutParams pareams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pareams1.leftMargin = 10;
                pareams1.rightMargin = 10;
                img1.setLayoutParams(pareams1);
                img1.setBackgroundResource(R.mipmap.view_pager_indicator_select);
                lin_potion.addView(img1);
            } else {
                ImageView img1 = new ImageView(this);
                LinearLayout.LayoutParams pareams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pareams1.leftMargin = 10;
                pareams1.rightMargin = 10;
                img1.setLayoutParams(pareams1);
                img1.setBackgroundResource(R.mipmap.view_pager_indicator);
                lin_potion.addView(img1);
            }
        }
    }

    /**
     * Serves pages straight from imgList, and each view is its own page key, so isViewFromObject
     * only needs an identity check.
     */
    class DisplayImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the same instance that instantiateItem added, so the view can be added again
         * when its page comes back into range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(imgList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(imgList.get(position), 0);
            // Returns the view itself as the page key that isViewFromObject compares against.
            return imgList.get(position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics time only the visible period.
        MobclickAgent.onPageStart("DisplayImgActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DisplayImgActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除acitivty 到整个集合中
        BaseActivity.removeStack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false for the back key, so back is handled here instead of by the default finish;
        // other keys go to the superclass.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DisplayImgActivity.this.finish();
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
