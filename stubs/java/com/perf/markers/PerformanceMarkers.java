// Stand-in for the Gryphonet AppRight performance-marker SDK (com.c.b.a_2; also called MarkerTracker / MarkerLogger in the code).
package com.perf.markers;

import android.util.Log;

/**
 * Writes the markers and messages to the device log instead of sending them to the AppRight service.
 */
public final class PerformanceMarkers {

    private static final String TAG = "AppRight";

    private PerformanceMarkers() {
    }

    public static void mark(String marker) {
        Log.i(TAG, String.valueOf(marker));
    }

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void setRegistration(String key, String value) {
        Log.i(TAG, "registration " + key + "=" + value);
    }
}
