package com.prilemex.pp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilemex.pp.R;
import com.prilemex.pp.util.SharedPreferencesUtil;

/**
 * * 阿里妈妈登录页面
 */
public class AlimmLoginWebViewActivity extends BaseActivity {
	private View view;
	private WebView web_view;
	/**
	 * The login page loads first. After login it redirects to an alimama page, which
	 * onPageFinished watches for.
	 */
	private String url = "https://login.taobao.com/member/login.jhtml?style=mini&newMini2=true&css_style=alimama&from=alimama&redirectURL=http://www.alimama.com&full_redirect=true&disableQuickLogin=true";
	private String cookie;
	/**
	 * Several watched pages can finish loading after login, so this flag makes the token and
	 * cookie be stored only once.
	 */
	private boolean isFirst = true;

	@Override
	public String initTitle() {
		return getResources().getString(R.string.alimm_login_title);
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_alimm_login_web_view, null);
		initView();
		return view;
	}

	private void initView() {
		web_view = (WebView) view.findViewById(R.id.web_view);
		WebSettings webSettings = web_view.getSettings();
		webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
		webSettings.setJavaScriptEnabled(true);// 启用JS
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.loadUrl(url);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 通过cookieManager获取Cookie。得到cookieString
				CookieManager cookieManager = CookieManager.getInstance();
				String tmpCookieString;
				if (cookieManager != null) {
					tmpCookieString = cookieManager.getCookie(url);

					cookie = tmpCookieString;
					// Only these alimama pages count as a finished login. Any other page only
					// updates the cookie kept in memory.
					if ((url.startsWith("https://www.alimama.com/index.htm")
							|| url.startsWith("https://pub.alimama.com/index.htm")
							|| url.startsWith("https://www.alimama.com/500.htm")
							|| url.startsWith("https://www.alimama.com/membersvc/my.htm") || url
								.startsWith("http://www.alimama.com/500.htm"))
							&& isFirst) {
						isFirst = false;
						// Takes the _tb_token_ value out of the cookie string, e.g. "a=1;
						// _tb_token_=xyz" gives "xyz". It stays empty when the cookie has no such
						// entry.
						String[] strings = cookie.split(";");
						String _token = "";
						for (String s : strings) {
							if (s.trim().startsWith("_tb_token_=")) {
								_token = s.trim().substring(
										s.trim().lastIndexOf("=") + 1,
										s.trim().length());
								break;
							}
						}
						SharedPreferencesUtil.getIntanst().set(
								AlimmLoginWebViewActivity.this, "alimm_token",
								_token);
						SharedPreferencesUtil.getIntanst().set(
								AlimmLoginWebViewActivity.this, "alimm_cookie",
								cookie);

						finish();
					}

				}
				super.onPageFinished(view, url);
			}
		});
	}
}
