package com.prilemex.pp.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务
 * MainActivity hands this service to PushManager.initialize, which starts it. The push connection is
 * the SDK's work; this service only keeps running, and is started again if the system stops it.
 */
public class GeTuiPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
