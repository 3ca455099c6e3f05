package com.prilemex.pp.onkeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 一键分享
 * Collects what to share; show hands it to OnekeyShareThemeImpl, which shares straight to the
 * platform that was set, or lets the user pick one when none was.
 */
public class OnekeyShare {
	private HashMap<String, String> params = new HashMap<String, String>();
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.put(OnekeyShareThemeImpl.TITLE, title);
	}

	public void setText(String text) {
		params.put(OnekeyShareThemeImpl.TEXT, text);
	}

	public void setUrl(String url) {
		params.put(OnekeyShareThemeImpl.URL, url);
	}

	public void setImageUrl(String imageUrl) {
		params.put(OnekeyShareThemeImpl.IMAGE_URL, imageUrl);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Asks that platforms authorise through their web page rather than their own app. Sharing here
	 * authorises through neither, so there is nothing to switch.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		new OnekeyShareThemeImpl(context, params, platform, callback).show();
	}
}
