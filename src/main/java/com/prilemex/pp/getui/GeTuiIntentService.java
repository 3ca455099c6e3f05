/*
 * Receives events from the push SDK service: the client id it assigns is sent to the server, and
 * each message payload becomes either a system notification or an in-app notice. A payload with
 * content text becomes a notification through setNotice, whose tap broadcast is handled by
 * BroadCastGeTui. One without content goes to the main activity by broadcast when that is running,
 * or is saved in shared preferences otherwise. Payloads that are not JSON are shown as a
 * notification with the raw text.
 */
package com.prilemex.pp.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringListener;
import com.prilemex.pp.model.RemoteLoginInfoBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务
 */
public class GeTuiIntentService extends GTIntentService {
	public static NotificationManager mNotificationManager;
	private PendingIntent pendingIntent3;
	/**
	 * Serves both as the notification id and the PendingIntent request code and grows by one after
	 * each post, so notices from one service instance do not replace each other.
	 */
	private int NOTICE_ID = 0;
	private Intent intent;
	private Gson gson = new Gson();
	private RemoteLoginInfoBaen remoteLoginInfoBaen;

	@Override
	public void onReceiveServicePid(Context context, int i) {
	}

	@Override
	public void onReceiveClientId(Context context, String cid) {
		// Each client id the SDK delivers is posted to the bind endpoint.
		getDo(cid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

		String appid = gtTransmitMessage.getAppid();
		String taskid = gtTransmitMessage.getTaskId();
		String messageid = gtTransmitMessage.getMessageId();
		byte[] payload = gtTransmitMessage.getPayload();
		String pkg = gtTransmitMessage.getPkgName();
		String cid = gtTransmitMessage.getClientId();
		// Reports the message as received back to the push service with a fixed action code,
		// before the payload is read.
		PushManager.getInstance().sendFeedbackMessage(context, taskid,messageid,90001);
		if (payload != null) {
			// Decoded with the platform default charset.
			String data = new String(payload);
			try {
				// Parsed only to check the payload is JSON; a failure lands in the catch below,
				// which shows the raw text.
				JSONObject json = new JSONObject(data);
				remoteLoginInfoBaen = gson.fromJson(data, RemoteLoginInfoBaen.class);
				if (remoteLoginInfoBaen != null && !TextUtils.isEmpty(remoteLoginInfoBaen.getContent())) {
					setNotice(remoteLoginInfoBaen.getContent(), BroadCastGeTui.NOTICE_CANCEL,
							remoteLoginInfoBaen.getUrl(), remoteLoginInfoBaen.getType(),
							remoteLoginInfoBaen.getProID());
				} else {
					if (remoteLoginInfoBaen != null) {
						if (MyApplication.getInstance().getMainActivity() != null) {
							// The broadcast action is the main activity's class name, so only
							// receivers registered for that action get it; personal center
							// listeners are told as well.
							Intent intent = new Intent(MainActivity.class.getName());
							intent.putExtra("key", "main");
							intent.putExtra("title", remoteLoginInfoBaen.getTitle());
							intent.putExtra("content", remoteLoginInfoBaen.getData() != null
									? remoteLoginInfoBaen.getData().getContent() : "");
							sendBroadcast(intent);
							ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
						} else {
							// With no main activity, the title and content are stored under
							// off_title and off_content instead of being shown.
							SharedPreferencesUtil.getIntanst().set(this, "off_content",
									remoteLoginInfoBaen.getData() != null
											? remoteLoginInfoBaen.getData().getContent() : "");
							SharedPreferencesUtil.getIntanst().set(this, "off_title",
									remoteLoginInfoBaen.getTitle());
						}

					}
				}
			} catch (JSONException e) {
				setNotice(data, BroadCastGeTui.NOTICE_CANCEL, "", "", "");
			}
		}

	}

	@Override
	public void onReceiveOnlineState(Context context, boolean b) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
	}

	/*
	 * 绑定推送 cid
	 */
	private void getDo(String cid) {
		// The result and failure callbacks are empty, so the outcome of binding is not checked.
		Map<String, String> map = new HashMap<>();
		map.put("cid", cid);
		HttpRequest.getInstance().getStringRequest(RequestUrl.BIND_CID, map, "bind_cid", new RequstStringListener() {
			@Override
			public void requestSuccess(String result) {
			}

			@Override
			public void requestError(String message) {
			}

			@Override
			public void error(String error, String code) {
			}
		});
	}

	/**
	 * Posts one notification whose tap sends the given action to BroadCastGeTui with the notice id
	 * and url, type, title and proId extras. Empty values become empty strings, except type, which
	 * defaults to "2". The content serves as both the notification text and the title extra.
	 */
	public void setNotice(String content, String action, String url, String type, String proId) {
		intent = new Intent(this, BroadCastGeTui.class);
		intent.setAction(action);
		intent.putExtra(BroadCastGeTui.NOTICE_ID, "" + NOTICE_ID);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("url", url);
		} else {
			intent.putExtra("url", "");
		}
		if (!TextUtils.isEmpty(type)) {
			intent.putExtra("type", type);
		} else {
			intent.putExtra("type", "2");
		}
		if (!TextUtils.isEmpty(content)) {
			intent.putExtra("title", content);
		} else {
			intent.putExtra("title", "");
		}
		if (!TextUtils.isEmpty(proId)) {
			intent.putExtra("proId", proId);
		} else {
			intent.putExtra("proId", "");
		}

		// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
		// request code, which happens only if NOTICE_ID repeats.
		pendingIntent3 = PendingIntent.getBroadcast(this, NOTICE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("泡优")
				.setContentText(content).setContentIntent(pendingIntent3).build();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Assigning defaults overrides any defaults from the builder, and auto-cancel removes the
		// notice once tapped.
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTICE_ID, mNotification);
		// The same notification also puts the service in the foreground.
		startForeground(NOTICE_ID, mNotification);
		NOTICE_ID++;
	}
}
