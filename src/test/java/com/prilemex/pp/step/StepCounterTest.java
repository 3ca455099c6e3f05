/*
 * Follows a logged-in user's steps through the counter services. Creating RemoteService is
 * expected to start StepService, which the test runs by hand. Accelerometer readings are then sent
 * through the shadow sensor manager. The test checks the count in StepService's notification, the
 * day's row uploaded to the shop server, and that RunWalkingActivity copies the server's count
 * back into the notification. It ends by stopping StepService through RemoteService's binder.
 */
package com.prilemex.pp.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.gson.JsonObject;
import com.prilemex.pp.IProcessService;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.RunWalkingActivity;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.LocalDate;

/** The step counter: RemoteService starts StepService, which counts accelerometer steps, shows them and uploads them. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private static String todayText(Application app) {
        // Reads the notification posted with R.string.app_name as its id and returns its content
        // text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        return shadowOf(notification).getContentText().toString();
    }

    @Test
    public void walkingIsCountedShownAndUploaded() throws Exception {
        shop.login(app, "13800000001", "123456");
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The only accelerometer the shadow manager knows, so StepService can only listen to this
        // sensor.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        ServiceController<RemoteService> remote = Robolectric.buildService(RemoteService.class).create();
        // Creating RemoteService is expected to start StepService; Robolectric only queues the
        // intent, so the test builds the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(StepService.class, start).create().startCommand(0, 1);
        assertEquals("今日步数：0 步", todayText(app));

        // the phone swings up and down: each swing is one step
        for (int i = 0; i < 120; i++) {
            // Readings alternate between 0 and 3 on every axis, timestamped 0 to 119; from these
            // 120 readings the test expects 59 steps.
            float g = i % 2 == 0 ? 0f : 3f;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{g, g, g}).setTimestamp(i).build());
        }
        assertEquals("今日步数：59 步", todayText(app));
        // more than 50 new steps: the next save (every 5 s) uploads them
        ShopServerRule.await(() -> !shop.store().where("steps", "uid", "1").isEmpty());
        JsonObject uploaded = shop.store().where("steps", "uid", "1").get(0);
        // The row's day is today's date in ISO form, e.g. 2024-05-01.
        assertEquals(LocalDate.now().toString(), uploaded.get("day").getAsString());
        assertEquals("59", uploaded.get("step").getAsString());

        // the walking screen hands the server's count (here from another phone) to the counter
        uploaded.addProperty("step", "3000");
        // Changing the row changes what the server returns, so the walking screen is expected to
        // push 3000 into the counter.
        Robolectric.buildActivity(RunWalkingActivity.class).setup();
        ShopServerRule.await(() -> todayText(app).equals("今日步数：3000 步"));

        // The binder from onBind(null) is wrapped as IProcessService; stopService must stop
        // StepService.
        IProcessService.Stub.asInterface(remote.get().onBind(null)).stopService();
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
