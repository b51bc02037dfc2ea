// Stand-in for the MobileAppTracking SDK's Tracker: the install-referrer receiver, which logs the referrer.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        Log.d("MobileAppTracker", "install referrer " + referrer);
    }
}
