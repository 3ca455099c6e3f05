/*
 * Runs the fullscreen launch screen: it shows a bundled start image, then requests a list of image
 * entries for the key "app_index". On the first launch, recorded in shared preferences as
 * "is_open", it builds one pager page and one indicator dot per entry, and a button on the last
 * page opens MainActivity. On later launches it shows the first remote image and lets the handler
 * open MainActivity after 3 seconds. A parse or request failure opens MainActivity at once, and
 * onDestroy drops the pending message and recycles the start bitmap.
 */
package com.prilemex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.ImgServiceBaen;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener{
	private ImageView img_start;
	private ViewPager view_pager;
	private LinearLayout lin_point;
	/**
	 * Query parameters for the image request, holding only the "app_index" key.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.start, true, true);
	private Gson gson=new Gson();
	/**
	 * Replaced as a whole by the parsed response, and read by setData and the launch branch.
	 */
	private List<ImgServiceBaen> list=new ArrayList<ImgServiceBaen>();
	private List<ImageView> imgList=new ArrayList<ImageView>();
	/**
	 * One page per image entry, shared by the pager adapter and the dot-selection loop.
	 */
	private List<RelativeLayout> reList = new ArrayList<RelativeLayout>();
	/**
	 * "first" until the guide pages have been shown once, then "no_first".
	 */
	private String is_open;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// A missing key reads as "first", so a fresh install gets the guide pages.
		is_open=SharedPreferencesUtil.getIntanst().get(this, "is_open", "first").toString();//是不是首次登陆
		img_start=(ImageView) findViewById(R.id.img_start);
		// Decoded into a BitmapDrawable of its own so that clearImg can recycle it in onDestroy.
		img_start.setBackground(getDra(R.mipmap.start));
		view_pager=(ViewPager) findViewById(R.id.view_pager);
		lin_point=(LinearLayout) findViewById(R.id.lin_point);
		view_pager.addOnPageChangeListener(this);
		//请求app第二张启动图
		getDo();
	}
	/**
	 * 请求第二张启动图
	 */
	private void getDo(){
		map.put("key", "app_index");
		HttpRequest.getInstance().getStringRequest(RequestUrl.IMG_SERVICE, map, "img_service", new RequstStringListener() {
			
			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject job=new JSONObject(result);
					// The "result" field holds the array of entries, and a missing field throws
					// JSONException, which leads straight to MainActivity.
					String lists=job.getString("result");
					list=gson.fromJson(lists, new TypeToken<List<ImgServiceBaen>>(){}.getType());
					if(list.size()>0)
					{
						if(is_open.equals("first"))//首次
						{
							// The flag is written before the pages are built, so the guide appears
							// only once.
							SharedPreferencesUtil.getIntanst().set(WelcomeActivity.this, "is_open", "no_first");
							setData();
							img_start.setVisibility(View.GONE);
							view_pager.setAdapter(new WelcomePagerAdapter());
							view_pager.setCurrentItem(0);
						}else
						{
							if(list.size()>0)
								 ImageLoader.getInstance().displayImage(list.get(0).getPath(), img_start, mDisplayImageOptions);
	       					// Message 1 opens MainActivity after 3000 ms unless onDestroy removes
	       					// it first.
	       					handler.sendEmptyMessageDelayed(1, 3000);
						}
					}else
					{
						// With an empty list the flag stays "first", so the next launch tries to
						// show the guide again.
						handler.sendEmptyMessageDelayed(1, 3000);
					
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				}
			}
			
			@Override
			public void requestError(String e) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}

			@Override
			public void error(String error,String code) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		});
	}
	/**
	 * Builds reList and the dots in lockstep, so page i matches child i of lin_point, which
	 * onPageSelected relies on. For 3 entries it makes 3 pages and 3 dots, with the first dot
	 * selected and the button on page 2.
	 */
	private void setData(){
		if(list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				ImageView img = new ImageView(this);
				LayoutParams pareams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				img.setLayoutParams(pareams);
				ImageLoader.getInstance().displayImage(list.get(i).getPath(), img, mDisplayImageOptions);
				// Only the last page gets the button that leaves the guide.
				if(i==list.size()-1){
					RelativeLayout re=new RelativeLayout(this);
					re.setLayoutParams(pareams);
					re.addView(img);
					reList.add(re);
					TextView textView=new TextView(this);
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.btn_recharge_bg);
					textView.setTextColor(Color.WHITE);
					textView.setPadding(10, 5, 5, 10);
					textView.setText("马上挖宝");
					RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Layout params take pixels, so this margin and the padding above do not scale
					// with screen density.
					textParams.bottomMargin = 160;
					textView.setLayoutParams(textParams);
					re.addView(textView);
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
							finish();
						}
					});
				}else{
					RelativeLayout re=new RelativeLayout(this);
					re.setLayoutParams(pareams);
					re.addView(img);
					reList.add(re);
				}
				// The first dot starts selected to match setCurrentItem(0).
				if (i==0) {
					ImageView img1 = new ImageView(this);
					LayoutParams pareams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					pareams1.leftMargin = 10;
					pareams1.rightMargin = 10;
					img1.setLayoutParams(pareams1);
					img1.setBackgroundResource(R.mipmap.view_pager_indicator_select);
					lin_point.addView(img1);
				} else {
					ImageView img1 = new ImageView(this);
					LayoutParams pareams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					pareams1.leftMargin = 10;
					pareams1.rightMargin = 10;
					img1.setLayoutParams(pareams1);
					img1.setBackgroundResource(R.mipmap.view_pager_indicator);
					lin_point.addView(img1);
				}
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int position) {
		// Walks the page count and indexes lin_point children by it, so both must stay the same
		// length.
		for (int i = 0; i < reList.size(); i++) {
			if(position == i){
				((ImageView)lin_point.getChildAt(i)).setBackgroundResource(R.mipmap.view_pager_indicator_select);
			}else{
				((ImageView)lin_point.getChildAt(i)).setBackgroundResource(R.mipmap.view_pager_indicator);
			}
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a pending message could start MainActivity after the user has already left
		// the screen.
		handler.removeMessages(1);
		clearImg(img_start);
		if(imgList.size()>0){
			for (ImageView img : imgList) {
				clearImg(img);
			}
		}
	}



	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper,
	 * which is where startActivity and finish run.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		}
	};
	class WelcomePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return reList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view serves as its own key object, since instantiateItem returns the view
			// it adds.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(reList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(reList.get(position), 0);
			return reList.get(position);
		}
	}
	/**
	 * Returns a drawable backed by a bitmap this class owns, which clearImg can later recycle.
	 */
	private Drawable getDra(int id){
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		return bd;
	}
	private void clearImg(ImageView img) {
		// Expects the background to be a BitmapDrawable like the one from getDra. Once recycled,
		// the bitmap can no longer be drawn, so this is only called when the view is being torn
		// down.
		BitmapDrawable bd = (BitmapDrawable) img.getBackground();
		if (bd != null) {
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}
	}
}
