/*
 * Accepts the registration reply without reading the JSON: it only records the end-of-request
 * performance marker tagged with TAG, and its result stays false.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.GcmRegistrationParameters;
import com.perf.markers.PerformanceMarkers;

import org.json.JSONObject;

public class GcmRegistrationHandler implements ResponseHandler<GcmRegistrationParameters> {
    /**
     * Suffix appended to the end-of-request marker label, after a single space.
     */
    private static String TAG = "GCMRegistrationHandler";
    @Override
    public boolean handle(JSONObject aJson, GcmRegistrationParameters aParameters, String aReqTag) {
        boolean result = false;
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " " + TAG);
        return result;
    }
}
