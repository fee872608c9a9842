/*
 * Posts a notification when the alarm broadcast arrives, titled with the app name and carrying the
 * intent's pushContent extra as its text.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mu77.cm.R;

/**
 * Receives the alarm that LongRunningService schedules and posts its pushContent as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Every post uses this one ID, so a later alarm replaces a notification still showing instead
     * of adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing pushContent extra gives null text; auto-cancel removes the notification once
        // tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("pushContent"))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}
