/*
 * Fans one install broadcast out to four receivers in turn: AppsFlyer, the mobile app tracker,
 * CampaignParametersReceiver and the Google Analytics campaign receiver. Each is a fresh instance
 * given the same context and intent.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.melbenex.mobi.core.LoggerProvider;
import com.mobileapptracker.Tracker;

public class ManyInstallTrackersReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {

        LoggerProvider.getLogger().debug("ManyInstallTrackersReceiver", "ManyInstallTrackersReceiver -> onReceive");

        // The null check guards only this log line; the intent is passed on to every receiver
        // either way.
        if (intent != null) {

            LoggerProvider.getLogger().debug("ManyInstallTrackersReceiver", "onReceive -> Intent: " + intent.toString());

        }

        // Our AppsFlyer broadcast receiver
        AppsFlyerLib appsflyer = new AppsFlyerLib();
        appsflyer.onReceive(context, intent);

        //MATTracker
        Tracker mobileappTracker = new Tracker();
        mobileappTracker.onReceive(context, intent);

        // Calling onReceive directly runs the referrer extraction within this same broadcast.
        CampaignParametersReceiver customCampaignParametersReceiver = new CampaignParametersReceiver();
        customCampaignParametersReceiver.onReceive(context, intent);

        // Google Analytics campaign receiver
        CampaignTrackingReceiver mGoogleBroadcastReceiver = new CampaignTrackingReceiver();
        mGoogleBroadcastReceiver.onReceive(context, intent);


    }
}
