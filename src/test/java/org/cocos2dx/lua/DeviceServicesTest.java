/*
 * Covers three device services under Robolectric. AppActivity's orientation listener should flip
 * sensor portrait when the accelerometer reads upside down. LongRunningService should schedule one
 * wakeup alarm that AlarmReceiver turns into a notification. DebugLog should honour
 * LogSwitch.DEBUG.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.beldedor.channel.LogSwitch;
import com.beldedor.channel.utils.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /** The accelerometer's reading when the top of the device points degrees clockwise from up. */
    private static float[] tilt(int degrees) {
        // Splits gravity over x and y: tilt(0) gives (0, 9.8, 0), tilt(180) gives (0, -9.8, 0),
        // tilt(90) gives (-9.8, 0, 0), and tilt(10), with a = 80 degrees, gives about (-1.70,
        // 9.65, 0).
        double a = Math.toRadians(90 - degrees);
        return new float[]{(float) (-9.8 * Math.cos(a)), (float) (9.8 * Math.sin(a)), 0};
    }

    @Test
    public void portraitFlipsWithTheDevice() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must exist before setup runs onCreate, where AppActivity creates and
        // enables its orientation listener.
        shadowOf(sensors).addSensor(accelerometer);
        AppActivity activity = controller.setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Upside down switches to reverse portrait, nearly upright at 10 degrees switches back,
        // and on its side at 90 degrees keeps sensor portrait rather than going to landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt(180)).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt(10)).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt(90)).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void scheduledPushPostsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // pushTime is in seconds: 60 here gives an alarm 60000 ms after now, as checked below.
        app.startService(new Intent(app, LongRunningService.class).putExtra("pushTime", 60L).putExtra("pushContent", "Come back"));
        // Builds the service from the intent startService queued and runs its first start with
        // start id 1.
        LongRunningService service = Robolectric.buildService(LongRunningService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // the system restarts the sticky service with no intent; a start without extras: the push stays
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        service.onStartCommand(new Intent(app, LongRunningService.class), 0, 3);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, still due 60000 ms after now: neither later start added one or moved
        // it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // Firing sends the alarm's broadcast; Game.idle lets AlarmReceiver run and post the
        // notification, whose title is the app name "Game".
        Game.idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Game", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
    }

    @Test
    public void debugLogFollowsTheSwitch() {
        LogSwitch.DEBUG = false;
        DebugLog.info("Pack", "i");
        DebugLog.debug("Pack", "d");
        DebugLog.error("Pack", "e");
        // With DEBUG off only info is logged, so one entry; the logs land under the tag with
        // "_1120" appended.
        assertEquals(1, ShadowLog.getLogsForTag("Pack_1120").size());

        LogSwitch.DEBUG = true;
        DebugLog.debug("Pack", "d");
        DebugLog.error("Pack", "e");
        // Reset before asserting, so the static switch is off for later tests whether or not the
        // assertions pass.
        LogSwitch.DEBUG = false;
        // Debug and error are logged once DEBUG is on, giving three with the earlier info.
        assertEquals(3, ShadowLog.getLogsForTag("Pack_1120").size());
        assertTrue(ShadowLog.getLogsForTag("Pack").isEmpty());
    }
}
