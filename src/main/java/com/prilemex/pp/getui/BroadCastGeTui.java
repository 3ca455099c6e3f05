/*
 * Handles the broadcast fired when a push notification is tapped. The NOTICE_CANCEL action removes
 * that notification and, when the app process is alive and the type extra is "1", opens the linked
 * page; NOTICE_CLICK does nothing. The target is the web-view activity when a url extra is
 * present, and otherwise the product details activity with the proId extra.
 */
package com.prilemex.pp.getui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilemex.pp.activity.CouponProductDetailsActivity;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.util.SystemUtils;

public class BroadCastGeTui extends BroadcastReceiver {
	public static final String NOTICE_ID = "notice_id";
	public static final String NOTICE_CLICK = "notice_click";
	public static final String NOTICE_CANCEL = "notice_cancel";
	private int id;
	private String type;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case NOTICE_CLICK:
			break;
		case NOTICE_CANCEL:
			// The id arrives as a decimal string in the NOTICE_ID extra and must match the id the
			// notification was posted with, or cancel removes nothing.
			id = Integer.parseInt(intent.getStringExtra(NOTICE_ID));
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
			type = intent.getStringExtra("type");
			if (SystemUtils.isAppAlive(context, context.getPackageName())) {
				// Any type other than "1", including the default "2" given to notices without a
				// type, only dismisses the notification.
				if (type.equals("1")) {
					// With no main activity alive, both activities start together so the main
					// screen sits under the target and Back returns to it.
					if (MainActivity.mainActivity == null) {
						Intent intent1 = new Intent(context, MainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intent receiveintent = null;
						if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
							receiveintent = new Intent(context, IntentTaoBaoWebViewActivity.class);
							receiveintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							receiveintent.putExtra("url", intent.getStringExtra("url"));
							receiveintent.putExtra("title", intent.getStringExtra("title"));
							receiveintent.putExtra("type", IntentTaoBaoWebViewActivity.NOTICE_INFO);
						} else {
							receiveintent = new Intent(context, CouponProductDetailsActivity.class);
							receiveintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							receiveintent.putExtra("id", intent.getStringExtra("proId"));
						}

						Intent[] intents = { intent1, receiveintent };
						context.startActivities(intents);
					} else {
						Intent receiveintent = null;
						if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
							receiveintent = new Intent(context, IntentTaoBaoWebViewActivity.class);
							receiveintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							receiveintent.putExtra("url", intent.getStringExtra("url"));
							receiveintent.putExtra("title", intent.getStringExtra("title"));
							receiveintent.putExtra("type", IntentTaoBaoWebViewActivity.NOTICE_INFO);
						} else {
							receiveintent = new Intent(context, CouponProductDetailsActivity.class);
							receiveintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							receiveintent.putExtra("id", intent.getStringExtra("proId"));
						}

						context.startActivity(receiveintent);
					}
				}
			}
			break;
		}
	}

	/**
	 * Starts the web-view activity in a new task with the given url and title, marked as a notice.
	 */
	private void startActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, IntentTaoBaoWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", IntentTaoBaoWebViewActivity.NOTICE_INFO);
		context.startActivity(intent);
	}
}
