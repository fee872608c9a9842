/*
 * Stand-in for the Facebook SDK's entry point. It owns the request codes that the login, share and
 * invite screens are started with.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = LOGIN_REQUEST_CODE + 1;
    public static final int INVITE_REQUEST_CODE = LOGIN_REQUEST_CODE + 2;

    private static final String TAG = "FacebookSdk";

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + context.getPackageName());
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= LOGIN_REQUEST_CODE && requestCode <= INVITE_REQUEST_CODE;
    }

    /**
     * The stand-in sets no logging behaviours, so there are none to clear.
     */
    public static void clearLoggingBehaviors() {
    }
}
