/*
 * Shows another user's profile page: their avatar and nickname, a blurred copy of the avatar as
 * the header background, and three record tabs that each load a fragment for the same user id.
 * onCreate reads the "uid" extra, opens the first tab and calls getDo, which fetches the profile.
 * On success the avatar is shown directly, and a worker thread downloads it again, shrinks it,
 * blurs it and hands the result to the handler on the main thread. onDestroy interrupts that
 * worker and clears pending messages so a late bitmap is not delivered to a torn-down screen.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.fragment.TaCyRecordFragment;
import com.prilemex.pp.fragment.TaHdRecordFragment;
import com.prilemex.pp.fragment.TaSdRecordFragment;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.util.FastBlurUtil;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TaPersonalCenterActivity extends Activity implements View.OnClickListener{
	private TextView txt_cy,txt_cysp,txt_sd,txt_nick,txt_title;
	private ImageView img_ta_head,img_bg,img_back;
	/**
	 * Request parameters for the profile call; only the "uid" key is put, so a repeated getDo
	 * overwrites it rather than adding entries.
	 */
	private Map<String,String> taMap=new HashMap<String,String>();
	private Gson gson=new Gson();
	private String uid;
	/**
	 * Circular avatar rendering with the default head image as placeholder.
	 */
	private DisplayImageOptions mDisplayImageOptions = Utilities
			.createCircledDisplayImageOptions(R.mipmap.person_head_default, true, true);
	/**
	 * Filled in onCreate before getDo runs, so the download thread reads the real width and not 0.
	 */
	private int screenWidth = 0;
	/**
	 * Kept so onDestroy can interrupt the blur worker if it is still running.
	 */
	private Thread thread;
	private Bitmap blurBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Status bar setup runs before super.onCreate and setContentView.
		StatusBar.getIntanst(this).statusBarHeight(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_personal_center);
		initView();
		initListener();
		screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
		StatusBar.getIntanst(this).setTxtPaint(txt_title);
		// uid must be read before txtChange, because each tab fragment is constructed with it.
		uid=getIntent().getStringExtra("uid");
		txtChange(R.id.txt_cy);
		getDo();
		BaseActivity.setMapActivity(this, TaPersonalCenterActivity.class.getName());
		BaseActivity.setStack(TaPersonalCenterActivity.this);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initListener(){
		txt_cysp.setOnClickListener(TaPersonalCenterActivity.this);
		txt_cy.setOnClickListener(TaPersonalCenterActivity.this);
		txt_sd.setOnClickListener(TaPersonalCenterActivity.this);
	}
	private void initView(){
		txt_cy=(TextView) findViewById(R.id.txt_cy);
		txt_cysp=(TextView) findViewById(R.id.txt_cysp);
		txt_sd=(TextView) findViewById(R.id.txt_sd);
		img_ta_head=(ImageView) findViewById(R.id.img_ta_head);
		txt_nick=(TextView) findViewById(R.id.txt_nick);
		img_bg=(ImageView) findViewById(R.id.img_bg);
		txt_title=(TextView) findViewById(R.id.txt_title);
		img_back=(ImageView) findViewById(R.id.img_back);
	}
	/**
	 * Sends a string request tagged "ta" with the uid; the JSON result fills the header and starts
	 * the background blur, and both error paths only show a toast.
	 */
	private void getDo() {
		taMap.put("uid", uid);
		HttpRequest.getInstance().getStringRequest(RequestUrl.TA_DATA,
				taMap,"ta", new RequstStringListener() {

					@Override
					public void requestSuccess(String result) {
						// Gson fills the img and username fields by matching JSON keys of the same
						// names.
						final TaDataBaen taDataBaen = gson.fromJson(result,
								TaDataBaen.class);
						ImageLoader.getInstance().displayImage(
								taDataBaen.getImg(), img_ta_head, mDisplayImageOptions);
						txt_nick.setText(taDataBaen.getUsername());
						
						// 在后台线程中下载头像并模糊处理，作为背景图
						thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Downloads the avatar a second time, independently of
								// ImageLoader; a null result ends the worker with no message,
								// leaving the background unchanged.
								Bitmap bitmap=HttpRequest.getInstance().getNetWorkBitmap(taDataBaen.getImg(), screenWidth);
								if(bitmap==null){
									return;
								}
								int rate=30;
								// Shrinks before blurring so the blur works on fewer pixels; the
								// sample rate is chosen inside reduceBitMapSize from the decoded
								// size.
								Bitmap bitmap2=reduceBitMapSize(bitmap, ScreenUtil.getInstance(TaPersonalCenterActivity.this).getScreenWidth(),ScreenUtil.getInstance(TaPersonalCenterActivity.this).getScreenWidth()/2);
								if(bitmap2!=null){
									blurBitmap = FastBlurUtil.doBlur(bitmap2,
											rate, false);
									// The downloaded bitmap is no longer needed once the reduced
									// copy exists, so it is recycled here; the blurred result is
									// what the handler receives.
									bitmap.recycle();
								Message msg=new Message();
								msg.what=1;
								msg.obj=blurBitmap;
								// If onDestroy has interrupted the thread, the bitmap is dropped
								// instead of being posted.
								if(!Thread.currentThread().isInterrupted()){
									handler.sendMessage(msg);
								}
								}
							}
						});
						thread.start();
						
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(TaPersonalCenterActivity.this, e);

					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(TaPersonalCenterActivity.this, error);
					}
				});
	}
	/**
	 * Receives the blurred bitmap (what == 1) and sets it as the header background, so the
	 * ImageView is only touched from the handler's thread and not from the worker.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				Bitmap bitmap=(Bitmap) msg.obj;
				img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img_bg.setImageBitmap(bitmap);
				
			}
		};
	};
	/**
	 * Highlights the chosen tab, greys the other two and swaps a new record fragment for the same
	 * uid into lin_content.
	 */
	private void txtChange(int id){
		switch (id) {
		case R.id.txt_cy:
			txt_cy.setTextColor(getResources().getColor(R.color.txt_indian_records));
			txt_cysp.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_sd.setTextColor(getResources().getColor(R.color.txt_consumption));
			// The active tab is made unclickable so tapping it again does not rebuild its
			// fragment; the other two become clickable again.
			txt_cy.setClickable(false);
			txt_cysp.setClickable(true);
			txt_sd.setClickable(true);
			TaCyRecordFragment taCyRecordFragment=new TaCyRecordFragment(uid);
			// commitAllowingStateLoss lets the swap go through even if the activity state has
			// already been saved.
			getFragmentManager().beginTransaction().replace(R.id.lin_content, taCyRecordFragment).commitAllowingStateLoss();
			break;
		case R.id.txt_cysp:
			txt_cy.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_cysp.setTextColor(getResources().getColor(R.color.txt_indian_records));
			txt_sd.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_cy.setClickable(true);
			txt_cysp.setClickable(false);
			txt_sd.setClickable(true);
			TaHdRecordFragment taHdRecordFragment=new TaHdRecordFragment(uid);
			getFragmentManager().beginTransaction().replace(R.id.lin_content, taHdRecordFragment).commitAllowingStateLoss();
			break;
		case R.id.txt_sd:
			txt_cy.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_cysp.setTextColor(getResources().getColor(R.color.txt_consumption));
			txt_sd.setTextColor(getResources().getColor(R.color.txt_indian_records));
			txt_cy.setClickable(true);
			txt_cysp.setClickable(true);
			txt_sd.setClickable(false);
			TaSdRecordFragment taSdRecordFragment=new TaSdRecordFragment(uid);
			getFragmentManager().beginTransaction().replace(R.id.lin_content, taSdRecordFragment).commitAllowingStateLoss();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		txtChange(v.getId());
	}
	/**
	 * Gson target for the profile response; only the avatar URL and username are read from it.
	 */
	class TaDataBaen {
		private String img, username;

		public String getImg() {
			return img;
		}

		public String getUsername() {
			return username;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setUsername(String username) {
			this.username = username;
		}

	}
	@Override
	protected void onDestroy() {
		BaseActivity.removeStack(TaPersonalCenterActivity.this);
		setContentView(R.layout.view_null);
		// Interrupting does not abort a download already in progress; it only makes the worker
		// skip sending its message.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
		// Passing null removes every pending message, including a blur result already queued.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	   @Override
		public void onResume()
		{
			super.onResume();
			// Page start and end are reported in onResume and onPause so each visit is timed as a
			// pair.
			MobclickAgent.onPageStart( "TaPersonalCenterActivity" );
		} 
		@Override
		public void onPause()
		{
			super.onPause();
			MobclickAgent.onPageEnd( "TaPersonalCenterActivity" );
		} 
		/**
		 * Bitmap size in bytes: getByteCount on API 12 and above, otherwise bytes per row times
		 * height.
		 */
		private int getBitMapSize(Bitmap bitmap) {
			if (android.os.Build.VERSION.SDK_INT >= 12) {
				return bitmap.getByteCount();
			} else {
				// 在low版本中用一行的字节x高度
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		}

		/**
		 * 计算inSampleSzie压缩使用
		 */
		private Bitmap reduceBitMapSize(Bitmap bitmapSource, int reqWidth,
				int reqHeight) {
			Bitmap bitMap = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes to PNG in memory so the bitmap can be decoded again with a sample size; PNG
			// is lossless, so the quality value has no effect.
			bitmapSource.compress(Bitmap.CompressFormat.PNG, 100, baos);
			ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
			/*
			 * 获得宽高
			 */
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 该字段如果设置true表明BitmapFactory只是肢解图片资源但是不返回Bitmap对象
			// 目的是得到图片的宽高，所以一般先设置为true
			options.inJustDecodeBounds = true;
			// 设置色彩模式 默认色彩模式为ARGB8888，这个色彩效果非常好，但是占内存也非常多，所以一般使用RGB565
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
			// no bitmap.
			BitmapFactory.decodeStream(bis, null, options);
			options.inJustDecodeBounds = false;
			int height = options.outHeight;
			int width = options.outWidth;

			// Sample rate from the shorter side: 1080x540 gives 540 / 200 = 2.7, cast to 2; a
			// shorter side of 200 or less keeps the default 4.
			int inSampleSize = 4;
			// 最小边大于200时按比例计算采样率
			int min = Math.min(width, height);
			if (min > 200) {
				float be = (float) min / (float) 200;
				inSampleSize = (int) be;
			}

			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}

			options.inSampleSize = inSampleSize;
			// The first decode consumed the stream, so a fresh one is built over the same bytes
			// for the real decode.
			bis = new ByteArrayInputStream(baos.toByteArray());
			bitMap = BitmapFactory.decodeStream(bis, null, options);

			try {

				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitMap;
		}
}
