/*
 * The pages are the ImageViews from the list itself, not new views, so the same view is added back
 * to the pager whenever its page comes into range.
 */
package com.prilemex.pp.customview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of a product's pictures, one ImageView each, in list order.
 */
public class CouponProductDetailPagerAdapter extends PagerAdapter {

    private List<ImageView> imgList;

    public CouponProductDetailPagerAdapter(List<ImageView> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imgList.get(position);
        // A view can have only one parent, so one still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
