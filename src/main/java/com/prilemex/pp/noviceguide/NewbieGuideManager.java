/*
 * Wraps a NewbieGuide overlay. The constructor fixes the activity and a placement type, and
 * chained calls add highlighted views, message text and a click callback. show then writes a shown
 * flag under TAG plus the type (type 1 gives key "newbie_guide1" set to false) and, after the
 * delay, places the arrow, text and images for that type before displaying the guide.
 */
package com.prilemex.pp.noviceguide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.prilemex.pp.R;
import com.prilemex.pp.util.SharedPreferencesUtil;

/**
 * 新手引导用户 管理类 （可以添加多个高亮)
 */
public class NewbieGuideManager {
	/**
	 * 左边
	 */
	public static final int ON_LEFT = 0;

	/**
	 * 右边
	 */
	public static final int ON_RIGHT = 1;

	/**
	 * 下侧 左边
	 */
	public static final int BOTTOM_LIFT = 3;

	/**
	 * 下侧 右边
	 */
	public static final int BOTTOM_RIGHT = 4;

	/**
	 * 单纯在ON 对齐
	 */
	public static final int ON = 5;

	/**
	 * 单纯在BOTTOM 对齐
	 */
	public static final int BOTTOM = 6;
	/**
	 * 设置TAG
	 */
	public static final String TAG = "newbie_guide";

	/**
	 * 首页标识
	 */
	public static final String STATION_TAG = "station_newbie_guide";

	/**
	 * 我的标识
	 */
	public static final String PERSON_TAG = "person_newbie_guide";

	/**
	 * NewbieGuide 用于引导用户的类
	 */
	private NewbieGuide mNewbieGuide;

	private Activity mActivity;
	private int mType;
	private NewbieGuide.OnGuideClick onGuideClick;
	private SharedPreferences sp;
	private String tvSm;

	/**
	 * 判断是否是第一次使用该功能
	 */
	public static String isNeverShowed(Activity activity, String tag) {
		// Reads through SharedPreferencesUtil with the given tag and returns "true" when nothing
		// is stored, so callers compare the result as a String rather than as a boolean.
		Object neverUsed = SharedPreferencesUtil.getIntanst().get(activity, tag, "true");
		return neverUsed.toString();
	}

	public NewbieGuideManager(Activity activity, int type) {
		mNewbieGuide = new NewbieGuide(activity);
		sp = activity.getSharedPreferences(TAG, 0);
		mActivity = activity;
		mType = type;
	}

	public NewbieGuideManager setTvSm(String tvSm) {
		this.tvSm = tvSm;
		return this;
	}

	public NewbieGuideManager setOnGuideClick(NewbieGuide.OnGuideClick onGuideClick) {
		this.onGuideClick = onGuideClick;
		return this;
	}

	/**
	 * 添加一个 视图
	 *
	 * @param view 要被引导 高亮的 view
	 * @return
	 */
	public NewbieGuideManager addView(View view, int shape) {
		mNewbieGuide.addHighLightView(view, shape);
		return this;
	}

	/**
	 * 显示 信息
	 */
	public void show() {
		// Even with no delay, the guide is posted to the Handler, so it appears after the current
		// message finishes, not during this call.
		show(0);
	}

	/**
	 * 显示 信息(延迟一段时间显示)
	 *
	 * @param delayTime
	 */
	public void show(int delayTime) {
		// The flag is saved before the delay and for every type, so it is set even if the activity
		// finishes first or the type matches no case; apply writes asynchronously.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(TAG + mType, false);
		edit.apply();

		// new Handler() binds to the calling thread's Looper, so show must be called from a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// mType, tvSm and onGuideClick are read when the runnable fires, so values set
				// during the delay take effect. Only types 0, 1, 3 and 4 display anything; ON,
				// BOTTOM and any other value fall to default.
				switch (mType) {
				case ON_LEFT:
					mNewbieGuide.setEveryWhereTouchable(false)
							.addIndicateImg(R.mipmap.left_arrow, ScreenUtils.dpToPx(mActivity, 60), ScreenUtils.dpToPx(mActivity, 110))
							.addMsgAndKnowTv(tvSm, 0, -ScreenUtils.dpToPx(mActivity, 100))
							.setOnGuideClick(onGuideClick)
							.show();
					break;
				case ON_RIGHT:
					mNewbieGuide.setEveryWhereTouchable(false)
							.addIndicateImg( R.mipmap.right, ScreenUtils.dpToPx(mActivity, -70), ScreenUtils.dpToPx(mActivity, 50))
							.addMsgAndKnowTv(tvSm, 0, ScreenUtils.dpToPx(mActivity, 150))
							.setOnGuideClick(onGuideClick)
							.show();
					break;
				case BOTTOM_LIFT:
					// The bottom placements pass 0 as the indicator image and add their picture
					// separately through addImg.
					mNewbieGuide.setEveryWhereTouchable(false)
							.addIndicateImg( 0, ScreenUtils.dpToPx(mActivity, -70), ScreenUtils.dpToPx(mActivity, 0))
							.addMsgAndKnowTv(tvSm,0, -ScreenUtils.dpToPx(mActivity, 350))
							.addImg(R.mipmap.bottom_left,ScreenUtils.dpToPx(mActivity, 10), -ScreenUtils.dpToPx(mActivity, 170))
							.setOnGuideClick(onGuideClick)
							.show();
					break;
				case BOTTOM_RIGHT:
					mNewbieGuide.setEveryWhereTouchable(false)
							.addIndicateImg(0, ScreenUtils.dpToPx(mActivity, -70), ScreenUtils.dpToPx(mActivity, 500))
							.addMsgAndKnowTv(tvSm, 0, -ScreenUtils.dpToPx(mActivity, 200))
							.setOnGuideClick(onGuideClick)
							.addImg(R.mipmap.bottom_right, -ScreenUtils.dpToPx(mActivity, 20), -ScreenUtils.dpToPx(mActivity, 80))
							.show();
					break;
				default:
					break;
				}
			}
		}, delayTime);
	}

	/**
	 * 显示 信息(延迟一定时间显示) 带监听
	 *
	 * @param delayTime
	 */
	public void showWithListener(int delayTime, NewbieGuide.OnGuideChangedListener listener) {
		// The listener is installed before show, so it is already set when the delayed guide
		// appears.
		mNewbieGuide.setOnGuideChangedListener(listener);
		show(delayTime);
	}

}
