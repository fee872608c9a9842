/*
 * Stand-in for Google Analytics' GoogleAnalytics: logs its settings and makes trackers.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Only logs the flag; in the real library a dry run keeps hits from being sent, and here no
     * hit is sent either way.
     */
    public void setDryRun(boolean dryRun) {
        Log.i(TAG, "setDryRun " + dryRun);
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        Log.i(TAG, "setLocalDispatchPeriod " + dispatchPeriodInSeconds);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
