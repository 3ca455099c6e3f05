/*
 * Shows a fixed beginner guide made of four images and two buttons. One button returns the main
 * screen to its default page and closes this screen, also closing a settings screen if one is
 * registered. The other button opens the calculation explanation screen. getView decodes the
 * images into BitmapDrawables so that onDestroy can recycle their bitmaps, and clearImg depends on
 * this because it casts each background back to BitmapDrawable.
 */
package com.prilemex.pp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：新手指南guide 
 */
public class NewHandGuideActivity extends BaseActivity {
	private View view;
	private Button btn_ljdb;
	private Button btn_js;
	private ImageView img_01;
	private ImageView img_02;
	private ImageView img_03;
	private ImageView img_04;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.new_hand_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_new_hand_guide, null);
		img_01 = (ImageView) view.findViewById(R.id.img_01);
		img_02 = (ImageView) view.findViewById(R.id.img_02);
		img_03 = (ImageView) view.findViewById(R.id.img_03);
		img_04 = (ImageView) view.findViewById(R.id.img_04);
		
		// Each call decodes a new bitmap, which stays in memory until onDestroy recycles it.
		img_01.setBackground(getDra(R.mipmap.new_hand01));
		img_02.setBackground(getDra(R.mipmap.new_hand02));
		img_03.setBackground(getDra(R.mipmap.new_hand03));
		img_04.setBackground(getDra(R.mipmap.new_hand04));
		
		btn_ljdb = (Button) view.findViewById(R.id.btn_ljdb);
		btn_js = (Button) view.findViewById(R.id.btn_js);
		btn_ljdb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().getMainActivity().setDefaultPage();
				// Finishes the settings screen only when the activity registry maps its class name
				// to an instance; otherwise only this screen closes.
				if(getMapActivity(SettingActivity.class.getName()) != null){
					//关闭设置页面
					getMapActivity(SettingActivity.class.getName()).finish();
				}
				finish();
			}
		});

		btn_js.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewHandGuideActivity.this, HowCalculateActivity.class));
			}
		});
		setStack(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewHandGuideActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewHandGuideActivity");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeStack(this);
		
		clearImg(img_01);
		clearImg(img_02);
		clearImg(img_03);
		clearImg(img_04);
	}
	
	private Drawable getDra(int id){
		Bitmap bitmap  = BitmapFactory.decodeResource(getResources(), id);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		return bd;
	}
	
	//清除图片的引用
	private void clearImg(ImageView imageView){
		// The cast holds only while the background is the BitmapDrawable set by getDra; any other
		// background here would throw ClassCastException.
		BitmapDrawable bd = (BitmapDrawable)imageView.getBackground();
		// Detaching the callback drops the drawable's reference to the view before the bitmap is
		// recycled; a recycled bitmap cannot be drawn, so the views must not be drawn again after
		// this.
		bd.setCallback(null);
		bd.getBitmap().recycle();
	}
	
}
