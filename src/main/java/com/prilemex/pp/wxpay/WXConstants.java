/*
 * WeChat Pay app id, merchant number and API key, kept as shared string constants.
 */
package com.prilemex.pp.wxpay;

/** 微信支付
 */
public class WXConstants {
	/*
	 * APP_ID 替换为你的应用从官方网站申请到的合法appId
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";

	public WXConstants() {

	}

}
