/*
 * Saves every source in a response's "sources" array to the local database. It then always posts
 * an event with the process suffix and records a performance marker, returning true only if the
 * whole array was processed.
 */
package com.melbenex.mobi.utils.network.responses;

import com.perf.markers.PerformanceMarkers;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.requests.GetUpdatedSourcesParameters;
import com.melbenex.mobi.utils.network.base.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdatedSourcesHandler implements ResponseHandler<GetUpdatedSourcesParameters> {
    @Override
    public boolean handle(JSONObject message, GetUpdatedSourcesParameters parameters, String simpleClassName) {
        KiboApplication context = KiboApplication.getInstance();
        boolean success = false;
        try {
            // updated sources
            JSONArray sources = message.getJSONArray("sources");

            for (int i = 0; i < sources.length(); i++) {
                // Sources saved before a failing element stay saved, while the method still
                // returns false.
                JSONObject jsonObject = (JSONObject) sources.get(i);
                CSource source = new CSource(jsonObject);
                AdNewsDatabase.getInstance().saveSource(source);
            }
            success = true;
        } catch (JSONException err) {
            LogUtils.logException("GetUpdatedSourcesHandler", err);
        }
        // Runs after the try, so the event is posted on both success and failure.
        EventBus.getInstance().post(new HandlerException(SystemUtils.getProcessSuffix(context)));
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_end) + " " + "GetUpdatedSourcesHandler");
        return success;
    }
}
