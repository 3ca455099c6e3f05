/*
 * A full-screen screen without a title bar that shows a background image and two controls: one
 * closes the screen, and the other hands a fixed web page to whichever app handles ACTION_VIEW for
 * it.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilemex.pp.R;

public class StationmasterYjActivity extends Activity{
	private ImageView img_close;
	private TextView txt_download;
	private LinearLayout lin_content;
	/**
	 * The page opened by the download control; it is parsed into a Uri only when that control is
	 * tapped.
	 */
	private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.alimama.moon";
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_stationmaster_yj);
		img_close = (ImageView) findViewById(R.id.img_close);
		txt_download = (TextView) findViewById(R.id.txt_download);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		// The background comes from a bitmap decoded at creation rather than from the layout.
		lin_content.setBackground(getDra(R.mipmap.stationmaster_yj_bg));
		img_close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		txt_download.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
				startActivity(intent);
			}
		});
	}
	/**
	 * Decodes the resource into a new Bitmap on each call and wraps it with this activity's
	 * Resources, so the drawable is scaled for the screen density.
	 */
	private Drawable getDra(int id){
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), id);
		BitmapDrawable bd= new BitmapDrawable(this.getResources(), bitmap);
		return bd;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
