/*
 * Each time the service is started, it schedules one delayed broadcast to AlarmReceiver. That
 * broadcast carries along all of the start intent's extras.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 定时推送服务
 */
public class LongRunningService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start without extras, or the system's restart of this sticky service with no intent,
        // schedules nothing and leaves a pending alarm as it is. pushTime is a delay in seconds and
        // defaults to 0, which fires at once. For example, pushTime 60 becomes 60000 ms added to
        // elapsedRealtime.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        long pushTime = bundle.getLong("pushTime", 0);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        long newTime = pushTime * 1000;

        long triggerAtTime = SystemClock.elapsedRealtime() + newTime;
        Intent i = new Intent(this, AlarmReceiver.class);
        i.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every start. A
        // new start therefore replaces the pending alarm and refreshes its extras instead of
        // adding a second alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP measures from boot, including time asleep, and wakes the device
        // to deliver the broadcast.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
