/*
 * Turns a list of ad statistics into the request body {"device_id": …, "ads": [{"ad_id",
 * "ad_action", "timestamps"}, …]}. The same list is handed back to the handler through getAds.
 */
package com.melbenex.mobi.utils.network.requests.adstatistics;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.RequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatisticsAdStatusesParameters implements RequestParameters {

    /**
     * The handler reads this list after the reply arrives. Any change to the list in between
     * changes which events are marked as sent.
     */
    private ArrayList<AdStatistic> ads;

    public ArrayList<AdStatistic> getAds() {
        return ads;
    }

    public UpdateStatisticsAdStatusesParameters(ArrayList<AdStatistic> ads) {
        this.ads = ads;
    }

    @Override
    public JSONObject toJson() {
        KiboApplication app = KiboApplication.getInstance();

        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();

        try {
            obj.put("device_id", DeviceUtils.getDeviceId(app));

            int adsSize = ads.size();
            for (int i = 0; i < adsSize; i++) {
                AdStatistic ad = ads.get(i);
                JSONObject adObj = new JSONObject();
                adObj.put("ad_id", ad.getId());
                // The enum ordinal is sent, so reordering the constants of that enum changes the
                // numbers the server receives.
                adObj.put("ad_action", ad.getAction().ordinal());
                adObj.put("timestamps", new JSONArray(ad.getTimestamps()));

                arr.put(adObj);
            }
            obj.put("ads", arr);
        } catch (JSONException e) {
            LogUtils.logException("UpdateStatisticsAdStatusesParameters", e);
        }

        return obj;
    }
}
