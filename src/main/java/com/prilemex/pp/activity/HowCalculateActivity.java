/*
 * Shows three explanation images. getView decodes each one from a mipmap resource into a
 * BitmapDrawable and sets it as an ImageView background. onDestroy passes each ImageView to
 * clearImg, which recycles its bitmap to free the pixel memory when the screen closes.
 */
package com.prilemex.pp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注资如何计算
 */

public class HowCalculateActivity extends BaseActivity {

    private View view;

    private ImageView img_01, img_02, img_03;
    private Drawable dra_01, dra_02, dra_03;


    @Override
    public String initTitle() {
        return getResources().getString(R.string.sum_details);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_how_calculate, null);
        setStack(this);
        img_01 = (ImageView) view.findViewById(R.id.img_01);
        img_02 = (ImageView) view.findViewById(R.id.img_02);
        img_03 = (ImageView) view.findViewById(R.id.img_03);
        img_01.setBackground(getDra(R.mipmap.js01));
        img_02.setBackground(getDra(R.mipmap.js02));
        img_03.setBackground(getDra(R.mipmap.js03));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HowCalculateActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HowCalculateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStack(this);
        // Recycling comes after super.onDestroy, when the images are no longer needed on screen.
        clearImg(img_01);
        clearImg(img_02);
        clearImg(img_03);
    }

    /**
     * 设置drawables
     */
    private Drawable getDra(int id) {
        // Each call decodes a new Bitmap for this screen, which is what clearImg later recycles.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                bitmap);
        return bd;
    }

    /**
     * 清除图片
     */
    private void clearImg(ImageView imageView) {
        // The cast depends on the background having been set through getDra; any other drawable
        // type would throw ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) imageView.getBackground();
        // Drops the drawable's reference back to the view before its bitmap is recycled.
        bd.setCallback(null);
        bd.getBitmap().recycle();
    }
}
