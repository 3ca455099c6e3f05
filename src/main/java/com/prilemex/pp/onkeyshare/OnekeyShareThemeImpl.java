/*
 * Turns the collected parameters into one ShareSDK share. show either shares at once to the named
 * platform or builds a platform page; the page draws its choices from getPlatformList, builds its
 * dialog in getContext, and hands the pick back through share.
 */
package com.prilemex.pp.onkeyshare;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prilemex.pp.onkeyshare.themes.classic.PlatformPage;
import com.prilemex.pp.onkeyshare.themes.classic.land.PlatformPageLand;
import com.prilemex.pp.onkeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries out one OnekeyShare: shares straight to the platform that was set, or shows the classic
 * platform page (landscape or portrait, as the screen stands) and shares to the platform picked
 * there.
 */
public class OnekeyShareThemeImpl {
	/**
	 * Keys of the params map; OnekeyShare writes under these same constants, so both sides stay
	 * matched.
	 */
	static final String TITLE = "title";
	static final String TEXT = "text";
	static final String URL = "url";
	static final String IMAGE_URL = "imageUrl";

	private Context context;
	private HashMap<String, String> params;
	private String platform;
	private PlatformActionListener callback;

	public OnekeyShareThemeImpl(Context context, HashMap<String, String> params, String platform,
			PlatformActionListener callback) {
		this.context = context;
		this.params = params;
		this.platform = platform;
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	public void show() {
		// A null or an empty platform name both count as unset, so the user picks.
		if (!TextUtils.isEmpty(platform)) {
			share(ShareSDK.getPlatform(platform));
			return;
		}
		PlatformPage page;
		// Only landscape gets the landscape page; portrait and any other orientation value get the
		// portrait page.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.onCreate();
	}

	/**
	 * The platforms the platform page offers.
	 */
	public ArrayList<Object> getPlatformList() {
		ArrayList<Object> list = new ArrayList<Object>();
		// The page offers these five platforms in this order.
		String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
		for (String name : names) {
			list.add(ShareSDK.getPlatform(name));
		}
		return list;
	}

	public void share(Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// A key never set gives null, so that share field is null.
		sp.setTitle(params.get(TITLE));
		sp.setText(params.get(TEXT));
		sp.setUrl(params.get(URL));
		sp.setImageUrl(params.get(IMAGE_URL));
		// The listener goes on the platform before sharing so the outcome reaches the caller's
		// callback.
		platform.setPlatformActionListener(callback);
		platform.share(sp);
	}
}
