/*
 * Reports the current connection as "WIFI", "MOBILE" or "NO_NETWORK_CONNECTION". It combines
 * NetworkChecker's overall check with a separate Wi-Fi check.
 */
package com.melbenex.mobi.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melbenex.mobi.core.KiboApplication;

public class NetworkTypeReader {

    /**
     * System services are looked up for each new instance, and JsonBaseRequest creates a new
     * instance per callback.
     */
    private Context context = KiboApplication.getInstance();
    private ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    public boolean isWifiAvailable() {
        boolean bConnected = false;

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected() && info.isAvailable()) {
                bConnected = true;
            }
        }

        return bConnected;
    }

    public String getConnectionType() {

        if (NetworkChecker.getInstance().isConnected()) {
            if (isWifiAvailable()) {
                return "WIFI";
            } else {
                // Any connected network that is not Wi-Fi is reported as "MOBILE".
                return "MOBILE";
            }
        } else {
            return "NO_NETWORK_CONNECTION";
        }
    }
}
