/*
 * Extracts the sub_ad value from an install referrer string and stores it in tray preferences
 * under kibo_referrer_id. ManyInstallTrackersReceiver also creates an instance and calls onReceive
 * directly with its own intent.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.prefs.TrayPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CampaignParametersReceiver extends BroadcastReceiver {

    public CampaignParametersReceiver(){
        Log.d("CustomReceiver", "Custom Receiver CampaignParametersReceiver -> create");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerProvider.getLogger().debug("CustomReceiver", "CampaignParametersReceiver -> onReceive");

        String referrerString = intent.getStringExtra("referrer");

        if (referrerString != null) {

            LoggerProvider.getLogger().debug("CustomReceiver", "CampaignParametersReceiver -> onReceive -> referrerString: " + referrerString);

        }

        try {

            LoggerProvider.getLogger().debug("CustomReceiver", "Full URL with referrer: " + referrerString);

            // When the referrer extra is absent, extractSubAd returns null and null is still
            // written to the preference.
            String advertisingSubId = extractSubAd(referrerString, context);

            // Log the extracted referrer
            LoggerProvider.getLogger().debug("CustomReceiver", "Referrer: " + advertisingSubId);

            // Write the referrer Id in the preferences.
            TrayPreferences.INSTANCE.getEditor().putString("kibo_referrer_id", advertisingSubId);

        } catch (UnsupportedEncodingException e) {

            LoggerProvider.getLogger().debug("CustomReceiver", "UnsupportedEncodingException: " + e.getMessage());
        }
    }

    /**
     * Decoding happens before splitting, so an encoded ampersand becomes a separator:
     * "utm_source=x%26sub_ad%3D42" decodes to "utm_source=x&sub_ad=42" and yields "42". If several
     * sub_ad pairs occur the last wins. A pair with nothing after the equals sign yields an empty
     * string, and no match leaves the result null.
     */
    public String extractSubAd(String url, Context context) throws UnsupportedEncodingException {

        // Return value
        String subAdid = null;

        if (url != null) {

            // Actual decoding
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (IllegalArgumentException e) {
                // Malformed percent escape: keep the raw value
                LoggerProvider.getLogger().debug("CustomReceiver", "Referrer not decodable: " + e.getMessage());
            }

            // Get URL parameters to array
            String pairs[] = url.split("&");

            // For every pair
            for (String pair : pairs) {

                if (pair.startsWith("sub_ad=")) {

                    // Everything after the first equals sign is kept, so "sub_ad=a=b" gives "a=b".
                    subAdid = pair.substring(pair.indexOf("=") + 1);
                    LoggerProvider.getLogger().debug("CustomReceiver", "Referrer Part: " + pair);
                }
            }

        }

        return subAdid;
    }
}
