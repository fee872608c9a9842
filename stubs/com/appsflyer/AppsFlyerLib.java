/*
 * Stand-in for the AppsFlyer SDK: logs what it is given, and makes one AppsFlyer id per install,
 * kept in the app's preferences.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFERENCES = "appsflyer";
    private static final String KEY_UID = "uid";

    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        // This stub only logs, here and in trackEvent; nothing reaches AppsFlyer's servers, unlike
        // the real SDK.
        Log.i(TAG, "startTracking " + devKey);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
