/*
 * Service that posts one notification whose text comes from the start intent's "content" extra,
 * then puts itself in the foreground with that notification; tapping the notification opens
 * WelcomeActivity.
 */
package com.prilemex.pp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.prilemex.pp.R;
import com.prilemex.pp.activity.WelcomeActivity;

public class NoticeService extends Service {
    private NotificationCompat.Builder builder;
    private NotificationManager nm;
    public static NotificationManager mNotificationManager;

    public NoticeService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, for example when the system restarts the service, and the
        // notification text is then null.
        String content = intent != null ? intent.getStringExtra("content") : null;
        showNotice(content);
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotice(String content) {

        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0,  new Intent(this, WelcomeActivity.class), 0);
        Notification mNotification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("泡优")
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .build();
        // Kept in a public static field that is overwritten on every notice.
        mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Assigning defaults replaces any builder defaults with sound only, while the flag is
        // OR-ed in so the existing flags stay set.
        mNotification.defaults = Notification.DEFAULT_SOUND;
        // 点击后自动清除
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posted under id 0, so a later notice with the same id replaces this one.
        mNotificationManager.notify(0, mNotification);
        startForeground(0,mNotification);
    }

}
