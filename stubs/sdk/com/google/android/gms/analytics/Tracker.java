// Stand-in for Google Analytics for Android (play-services-analytics, not on Maven Central): hits go to logcat under "GAv4".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Logs only; the real tracker sends hits.
        Log.v("GAv4", "Hit " + trackingId + " screen=" + screenName + " " + params);
    }
}
