/*
 * Receives WeChat SDK payment results and decides where the app goes next. Both onCreate and
 * onNewIntent pass the incoming intent to the IWXAPI, which calls back onResp on this activity. A
 * successful payment-type response broadcasts refresh notices and logs an analytics event. It then
 * either opens the payment-success screen for an order, or closes the recharge flow, chosen by
 * static flags that other activities set. After any payment-type response the activity resets
 * UserRechargeActivity.payWay and finishes itself.
 */
package com.prilemex.pp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.ActivityListDetailsActivity;
import com.prilemex.pp.activity.BaseActivity;
import com.prilemex.pp.activity.LuckTurntableActivity;
import com.prilemex.pp.activity.PaySuccessActivity;
import com.prilemex.pp.activity.UserRechargeActivity;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/** 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_over);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the SDK result from the launching intent and calls onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
	}




	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent when this running activity is launched
		// again with another result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * SDK requests are ignored here; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 = 支付结果回调
		if (resp.getType() == 5) {
			// An errCode of 0 means success; every other code falls through to the failure toast.
			if (String.valueOf(resp.errCode).equals("0")) {
				ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);

				Intent intent = new Intent();
				// A system broadcast with this action and the extra index=index reaches any
				// receiver registered for IndexBrocast.
				intent.setAction("IndexBrocast");// 为之前定义的action值
				intent.putExtra("index", "index");
				sendBroadcast(intent);

				// Any payWay other than weixin is treated as an order payment and opens
				// PaySuccessActivity with proNum 0.
				if (!UserRechargeActivity.payWay.equals("weixin")) {
					Map<String, String> map=new HashMap<String, String>();
					map.put("paydetails","微信支付成功");
					//**********************友盟统计   开始**********************
					UMengDataStatistics.getIntanst().DataStatistics(WXPayEntryActivity.this, "WDConfirmPaymentAction", map);
					//**********************友盟统计   结束**********************

					Intent intentOrder = new Intent(this, PaySuccessActivity.class);
					intentOrder.putExtra("proNum", "0");
					startActivity(intentOrder);
				} else {
					// A recharge started from the turntable only closes the recharge screen and
					// notifies listeners. Other recharges also call setPerSonal on the main
					// activity and finish each activity held in BaseActivity's stack.
					if (LuckTurntableActivity.status.equals("luck")) {
						UserRechargeActivity.userRechargeActivity.finish();
						ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
						ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_LUCK);
					} else {
						// Both sides of this branch run the same steps.
						if (ActivityListDetailsActivity.type.equals("activity_yes")) {
							UserRechargeActivity.userRechargeActivity.finish();
							MyApplication.getInstance().getMainActivity().setPerSonal();
							for (int i = 0; i <BaseActivity.getStack().size(); i++) {
								BaseActivity.getStack().get(i).finish();
							}
							ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
						} else {
							UserRechargeActivity.userRechargeActivity.finish();
							MyApplication.getInstance().getMainActivity().setPerSonal();
							for (int i = 0; i < BaseActivity.getStack().size(); i++) {
								BaseActivity.getStack().get(i).finish();
							}
							ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
						}
					}

					//**********************友盟统计   开始**********************
					Map<String, String> map=new HashMap<String, String>();
					// Logged for each recharge sub-case above.
					map.put("recharge","微信充值");
					UMengDataStatistics.getIntanst().DataStatistics(WXPayEntryActivity.this,"WDRechargeAction",map);
					//**********************友盟统计   结束**********************
				}

			} else {
				ToastManager.showShort(this, "支付失败");
			}
			// Reset after success or failure, so a later response takes the order path unless
			// payWay is set to weixin again.
			UserRechargeActivity.payWay = "alipay";
			finish();
		}
	}
}
