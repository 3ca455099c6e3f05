/*
 * Drives push delivery end to end under Robolectric. Each test logs a seeded user in and builds
 * MainActivity, then hands messages to PushManager.deliverMessage. It runs by hand the GeTui
 * services those steps start, and then reads the resulting notifications, started activities or
 * dialogs from shadows. The Application and the shadow notification manager are shared by every
 * helper. The order matters: login before start, and start (or the manual push setup) before push,
 * since the services must have run for a message to be handled.
 */
package com.prilemex.pp.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.IntentTaoBaoWebViewActivity;
import com.prilemex.pp.activity.MainActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.service.NoticeService;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

/** Push through the GeTui stand-in: the client id bound, notices and their pages, the logged-in-elsewhere notice. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Resets the shop server's store to its seed before each test and cancels queued requests and
     * notice listeners after it, so a login or push from one test cannot reach the next.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests read posted notifications from this shadow and wait for its list to empty once a
     * notice is tapped.
     */
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void grant() {
        // Granted before any activity is built, so permission checks during MainActivity setup
        // find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the services the app has asked to start, as the system would. */
    private void runStartedServices() {
        // Keeps asking for the next started-service intent until there is none, so services
        // started while another runs are picked up by the same loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(GeTuiIntentService.class.getName())) {
                // startCommand(0, 1) passes no flags and start id 1; intents for any other service
                // are taken off the queue and dropped unrun.
                Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
            } else if (intent.getComponent().getClassName().equals(GeTuiPushService.class.getName())) {
                Robolectric.buildService(GeTuiPushService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab4 turning visible is taken as the main screen having finished loading; only then are
        // the services its setup queued run.
        ShopServerRule.await(() -> main.findViewById(R.id.tab4).getVisibility() == View.VISIBLE);
        runStartedServices();
        return main;
    }

    private void push(String json) {
        // The message goes in as UTF-8 bytes and deliverMessage must report true; the services the
        // delivery starts run before returning, so notifications or dialogs exist when push
        // returns.
        assertTrue(PushManager.getInstance().deliverMessage(app, json.getBytes(StandardCharsets.UTF_8)));
        runStartedServices();
    }

    @Test
    public void aPushedNoticeOpensItsPage() throws Exception {
        shop.login(app, "13800000001", "123456");
        start();
        String cid = PushManager.getInstance().getClientid(app);
        // The app has bound its push client id once the server's push_clients table holds a row
        // with that cid.
        ShopServerRule.await(() -> shop.store().find("push_clients", "cid", cid) != null);

        // A message with content, type and url is expected to become a notification showing
        // content whose tap opens the url.
        push("{\"content\":\"新券上架，快来领取\",\"type\":\"1\",\"url\":\"http://m.shop.example/notice/7\"}");
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("新券上架，快来领取", shadowOf(notice).getContentText().toString());
        // Sending contentIntent is the tap; the notification is expected to be cleared and a web
        // view page started with url as given and title set to content.
        notice.contentIntent.send();
        ShopServerRule.await(() -> notices.getAllNotifications().isEmpty());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentTaoBaoWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.shop.example/notice/7", page.getStringExtra("url"));
        assertEquals("新券上架，快来领取", page.getStringExtra("title"));
    }

    /** A text of the forced-offline dialog (the version check may show its own dialog beside it). */
    private static String dialogText(int id) {
        // Returns the first shown dialog whose layout has txt_content, skipping any other dialog,
        // or null while none is shown, which await treats as not done.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.txt_content) != null) {
                return ((TextView) dialog.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void anEmptyNoticeLogsTheRunningAppOut() throws Exception {
        shop.login(app, "13800000001", "123456");
        start();
        // With a title and data.content but no top-level content, the message is expected to act
        // as a forced logout: dialog, login cleared, no notification.
        push("{\"title\":\"下线通知\",\"data\":{\"content\":\"您的账号已在另一台设备登录\"}}");
        ShopServerRule.await(() -> dialogText(R.id.txt_title) != null);
        assertEquals("下线通知", dialogText(R.id.txt_title));
        assertEquals("您的账号已在另一台设备登录", dialogText(R.id.txt_content));
        assertFalse(HttpRequest.getInstance().isLogin(app));
        assertTrue(notices.getAllNotifications().isEmpty());
    }

    @Test
    public void aClosedMainScreenNoLongerAnswersTheNotice() throws Exception {
        shop.login(app, "13800000001", "123456");
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first screen's txt_total to read "47" so its loading is done before it is
        // paused, stopped and destroyed.
        ShopServerRule.await(() -> "47".contentEquals(((TextView) closed.get().findViewById(R.id.txt_total)).getText()));
        closed.pause().stop().destroy();
        start();
        push("{\"title\":\"下线通知\",\"data\":{\"content\":\"您的账号已在另一台设备登录\"}}");
        ShopServerRule.await(() -> dialogText(R.id.txt_title) != null);
        // Exactly one dialog with txt_content shows that the destroyed screen did not answer the
        // notice alongside the live one.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.findViewById(R.id.txt_content) != null ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void withoutTheMainScreenTheNoticeWaitsForTheNextStart() throws Exception {
        shop.login(app, "13800000001", "123456");
        MyApplication.getInstance().setMainActivity(null); // the push starts the app's process afresh
        // With no main screen set, the push services are set up and run directly, so the message
        // arrives while nothing is on screen.
        PushManager.getInstance().initialize(app, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        runStartedServices();
        push("{\"title\":\"下线通知\",\"data\":{\"content\":\"您的账号已在另一台设备登录\"}}");
        // The login survives delivery: the notice is held rather than acted on.
        assertTrue(HttpRequest.getInstance().isLogin(app));
        start();
        // No await here; the test expects start to show the held notice by the time it returns,
        // and only then is the login cleared.
        assertEquals("您的账号已在另一台设备登录", dialogText(R.id.txt_content));
        assertFalse(HttpRequest.getInstance().isLogin(app));
    }

    @Test
    public void plainTextIsANoticeThatOnlyCloses() throws Exception {
        start();
        // Text that is not JSON becomes a notification with the raw text, and tapping it is
        // expected to start no activity.
        push("今晚八点开奖");
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("今晚八点开奖", shadowOf(notice).getContentText().toString());
        notice.contentIntent.send();
        ShopServerRule.await(() -> notices.getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A notice posted by NoticeService from its content extra differs in its tap, which is
        // expected to open WelcomeActivity.
        Robolectric.buildService(NoticeService.class, new Intent().putExtra("content", "您有新的中奖消息")).create().startCommand(0, 1);
        notice = notices.getAllNotifications().get(0);
        assertEquals("您有新的中奖消息", shadowOf(notice).getContentText().toString());
        notice.contentIntent.send();
        assertEquals("com.prilemex.pp.activity.WelcomeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
