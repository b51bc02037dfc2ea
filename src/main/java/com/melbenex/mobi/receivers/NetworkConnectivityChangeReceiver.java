/*
 * On each connectivity broadcast, works out whether a usable network is active. On Wi-Fi it first
 * retries the marketing-model actions that were waiting for Wi-Fi. It then posts the connection
 * state on the event bus and, when connected, retries all pending language downloads.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melbenex.mobi.bus.BusEventFlag;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.process.LanguageDownloadHelper;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.HashSet;

/**
 * This class receives changes of the network connectivity and sends the connection state
 * as a BusEventFlag.
 */
public class NetworkConnectivityChangeReceiver extends BroadcastReceiver {
    /**
     * Kept between calls: if the ConnectivityManager is unavailable, the value from this
     * instance's previous broadcast is sent, which is false at first.
     */
    private boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Both isAvailable and isConnected must hold; a null active network counts as
            // disconnected.
            connected = activeNetwork != null &&
                    activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();

            if(connected) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // The stored set is cast to HashSet, so it must have been saved as one; the
                    // empty default is used when nothing is stored.
                    HashSet<String> setActions = (HashSet<String>) TrayPreferences.INSTANCE.getStringSet("pref_actions_marketing_model_waiting_for_network_wifi", PrefDefaults.emptySet);
                    Log.d("AAA_mm", "retryMarketingModelOnWifi setActions.size() = " + setActions.size() + " : " + setActions.toString());
                    for (String action : setActions) {
                        SystemUtils2.retryMarketingModelOnWifi(action, false);
                    }
                }
            }
        }

        // Update the value
        EventBus.getInstance().send(new BusEventFlag(connected));

        if(connected){
            LanguageDownloadHelper.retryAllPending();
        }
    }
}
