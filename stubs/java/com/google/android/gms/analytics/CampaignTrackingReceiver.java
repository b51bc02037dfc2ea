// Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics): logs the install referrer it is handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        // The referrer is only logged, where the real receiver stores it for campaign attribution.
        Log.d("GoogleAnalytics", "campaign referrer " + referrer);
    }
}
