// Stand-in for the Facebook Android SDK's AppEventsLogger: app events go to the device log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context, String applicationId) {
        // Only a log line is written here, where the SDK records an app activation event for
        // Facebook's install and session reports.
        Log.d(TAG, "activateApp " + applicationId + " " + context.getPackageName());
    }

    public static void deactivateApp(Context context, String applicationId) {
        Log.d(TAG, "deactivateApp " + applicationId + " " + context.getPackageName());
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, packageName + " event " + eventName + " value " + valueToSum + " " + parameters);
    }

    /** Events are written to the log as they are logged, so nothing is left to send. */
    public void flush() {
        Log.d(TAG, packageName + " flush");
    }
}
