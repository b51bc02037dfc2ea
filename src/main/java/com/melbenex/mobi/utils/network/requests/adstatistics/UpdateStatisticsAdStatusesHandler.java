/*
 * Handles the reply to an ad-statistics update. When the status is "valid" in any letter case,
 * every timestamp sent for every ad is marked STATE_SENT in a single database transaction. It
 * returns true whenever "status" can be read, including statuses such as "OK" that JsonBaseRequest
 * forwards but that mark nothing here. It returns false only when the key is missing, and with
 * retryOnFailure that leads to onOffline.
 */
package com.melbenex.mobi.utils.network.requests.adstatistics;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.classes.ads.EventState;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.perf.markers.PerformanceMarkers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatisticsAdStatusesHandler implements ResponseHandler<UpdateStatisticsAdStatusesParameters> {

    public UpdateStatisticsAdStatusesHandler() {
    }

    @Override
    public boolean handle(final JSONObject json, final UpdateStatisticsAdStatusesParameters params, String name) {

        LoggerProvider.getLogger().debug(name, json.toString());

        boolean bHandled = false;

        try {
            String status = json.getString("status");
            if (status != null && !status.isEmpty() && status.equalsIgnoreCase("valid")) {
                markAsSent(params);
            }
            bHandled = true;
        } catch (JSONException e) {
            LogUtils.logException("UpdateStatisticsAdStatusesHandler", e);
        }

        // The end marker is recorded on every call, including calls where parsing fails.
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_end) + " " + "UpdateStatisticsAdStatusesHandler");

        return bHandled;
    }

    /**
     * Reads the same list that was serialized for the request. Each (ad id, timestamp) pair
     * becomes one status update, so an ad with 3 timestamps causes 3 updates, all applied together
     * in the transaction.
     */
    private void markAsSent(final UpdateStatisticsAdStatusesParameters params) {
        AdNewsDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                ArrayList<AdStatistic> ads = params.getAds();
                for (int i = 0; i < ads.size(); i++) {
                    AdStatistic ad = ads.get(i);
                    String adId = ad.getId();
                    int timestampsSize = ad.getTimestamps().size();
                    for (int j = 0; j < timestampsSize; j++) {
                        long timestamp = ad.getTimestamps().get(j);
                        AdNewsDatabase.getInstance().updateAdEventStatus(adId, timestamp, EventState.STATE_SENT);
                    }
                }
            }
        });
    }
}
