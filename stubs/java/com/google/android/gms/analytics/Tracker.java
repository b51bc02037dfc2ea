// Stand-in for Google Analytics' Tracker (play-services-analytics): each hit goes to the device log with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only writes the hit to the device log; Google Analytics' Tracker dispatches it to the
        // Analytics servers.
        Log.d(TAG, "tracker " + configResId + " screen " + screenName + " hit " + params);
    }
}
