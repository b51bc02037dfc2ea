// Stand-in for the AppsFlyer SDK's AppsFlyerLib (old API, itself the install-referrer receiver): keeps a per-install id and logs tracking.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib extends BroadcastReceiver {

    private static final String TAG = "AppsFlyer";
    private static final String STORE = "appsflyer";
    private static final String KEY_UID = "uid";

    private static String devKey;
    private static String appUserId;

    public static synchronized void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static synchronized void setAppUserId(String id) {
        appUserId = id;
    }

    /** One id per install, made on first use: the install time and a random part. */
    public static synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String uid = store.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getLeastSignificantBits();
            store.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }

    public static synchronized void sendTracking(Context context) {
        // Only logs here; the SDK reports the launch to its servers.
        Log.d(TAG, "launch of " + context.getPackageName() + " key " + devKey + " user " + appUserId);
    }

    public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues + " key " + devKey + " user " + appUserId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the referrer, where the SDK also records and reports it.
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        Log.d(TAG, "install referrer " + referrer);
    }
}
