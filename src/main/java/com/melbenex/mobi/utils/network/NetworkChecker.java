/*
 * Answers connectivity questions through static methods. The single instance, created when the
 * class is initialized, fills the static ConnectivityManager field, so KiboApplication must
 * already exist by the time this class is first used.
 */
package com.melbenex.mobi.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melbenex.mobi.core.KiboApplication;

public class NetworkChecker {

    /**
     * These fields have no initializers, so the values the constructor writes during class
     * initialization are not reset afterwards.
     */
    private static Context appContext;
    private static ConnectivityManager connectivityManager;

    private static NetworkChecker instance = new NetworkChecker();

    public static NetworkChecker getInstance() {
        return instance;
    }

    private NetworkChecker() {
        appContext = KiboApplication.getInstance();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true only when an active network exists, is available and is connected; otherwise it
     * returns false.
     */
    public static boolean isConnected() {
        boolean bConnected = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if ((info != null) && (info.isAvailable())) {
                bConnected = info.isConnected();
            }
        }
        return bConnected;
    }

    public static boolean isWifiConnected() {
        boolean bConnected = false;
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
            if ((info != null) && (info.isAvailable())) {
                bConnected = info.isConnected();
            }
        }
        if (bConnected) {
            // info is non-null here because bConnected can only be true after the null check.
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        }
        return false;
    }
}
