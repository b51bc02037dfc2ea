// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics): hands out trackers that write their hits to the device log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML configuration; it only labels the tracker here. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
