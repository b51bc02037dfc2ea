/*
 * Replaces the locally stored ads with those in the reply: it deletes all ads, parses each "ads"
 * entry with AdParser, shows every one that parses, and then sends a BusEventPing. On success it
 * stores the current time as the last ad fetch and returns true; a JSONException leaves the result
 * false.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.BusEventPing;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.ads.AdParser;
import com.melbenex.mobi.classes.ads.BaseAd;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.GetAdsParameters;
import com.perf.markers.PerformanceMarkers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdsHandler implements ResponseHandler<GetAdsParameters> {

    @Override
    public boolean handle(JSONObject aJson, GetAdsParameters aParameters, String aReqTag) {
        boolean result = false;
        try {
            // getJSONArray throws rather than returning null for a missing key, so the ads are
            // deleted only once an array is in hand.
            JSONArray array = aJson.getJSONArray("ads");
            if (array != null) {
                AdNewsDatabase.getInstance().deleteAds();
                for (int i = 0; i < array.length(); i++) {
                    // Entries AdParser cannot turn into an ad come back null and are skipped; a
                    // non-object entry throws and ends the loop after the deletion has already
                    // happened.
                    BaseAd ad = AdParser.parse(array.getJSONObject(i));
                    if (ad != null)
                        ad.show();
                }
                EventBus.getInstance().send(new BusEventPing());
            }
            result = true;
            TrayPreferences.INSTANCE.getEditor().putLong("prefs_last_get_ads_time", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.logException("GetAdsHandler", e);
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetAdsHandler");
        return result;
    }
}
