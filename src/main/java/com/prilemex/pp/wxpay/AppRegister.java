/*
 * Broadcast receiver that registers the app with the WeChat SDK under WXConstants.APP_ID on every
 * broadcast it receives, whatever the intent carries.
 */
package com.prilemex.pp.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信支付
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        WXAPIFactory.createWXAPI(context, null).registerApp(
                WXConstants.APP_ID);
    }

}
