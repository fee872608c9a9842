/*
 * Wraps android.util.Log so that every level writes under the caller's tag with a fixed "_1120"
 * suffix, and every level except info is dropped unless LogSwitch.DEBUG is true.
 */
package com.beldedor.channel.utils;

import android.util.Log;

import com.beldedor.channel.LogSwitch;

public class DebugLog {
    /**
     * Example: the tag "Net" becomes "Net_1120".
     */
    private static String withTagSuffix(String tag) {
        return tag + "_1120";
    }

    /**
     * Not gated by LogSwitch.DEBUG, so it writes in every build.
     */
    public static void info(String tag, String info) {
        Log.i(withTagSuffix(tag), info);
    }
    /**
     * Logs under the tag as given, without the suffix.
     */
    public static void warnThrowable(String tag, Throwable ex) {
        if (LogSwitch.DEBUG) {
            Log.w(tag, ex);
        }
    }

    public static void verbose(String tag, String info) {
        if (LogSwitch.DEBUG) {
            Log.v(withTagSuffix(tag), info);
        }
    }

    public static void debug(String tag, String info) {
        if (LogSwitch.DEBUG) {
            Log.d(withTagSuffix(tag), info);
        }
    }

    public static void warning(String tag, String info) {
        if (LogSwitch.DEBUG) {
            Log.w(withTagSuffix(tag), info);
        }
    }

    public static void error(String tag, String info) {
        if (LogSwitch.DEBUG) {
            Log.e(withTagSuffix(tag), info);
        }
    }
}
