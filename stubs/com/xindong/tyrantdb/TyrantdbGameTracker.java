/*
 * Stand-in for the TapDB SDK's TyrantdbGameTracker: logs what it is started with.
 */
package com.xindong.tyrantdb;

import android.content.Context;
import android.util.Log;

public class TyrantdbGameTracker {

    public static void init(Context context, String appId, String channel, String gameVersion, boolean requestPermission) {
        Log.i("TyrantdbGameTracker", "init " + appId + " " + channel + " " + gameVersion + " " + requestPermission);
    }
}
