/*
 * Applies a sources response to the local database. It first refreshes and reads the source update
 * time, then reads the optional "new", "updated" and "deleted" arrays. New and updated entries are
 * saved as CSource records, and deleted entries are removed by source_id. It then resets the
 * stored last news fetch time to 0 and posts a BusEventLabel carrying the process suffix; the
 * performance marker is recorded either way, and the return value reports whether parsing
 * succeeded.
 */
package com.melbenex.mobi.utils.network.responses;

import com.perf.markers.PerformanceMarkers;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.BusEventLabel;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.requests.GetSourcesParameters;
import com.melbenex.mobi.utils.network.base.ResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSourcesHandler implements ResponseHandler<GetSourcesParameters> {
    @Override
    public boolean handle(JSONObject message, GetSourcesParameters parameters, String simpleClassName) {
        KiboApplication context = KiboApplication.getInstance();

        boolean success = true;

        HashMap<String, Long> updatedChannels = new HashMap<String, Long>();
        // Runs before any source is written, so the update time is refreshed even when parsing
        // fails later.
        AdNewsDatabase.getInstance().refreshSourceUpdateTime();
        long lastSourcesUpdate = AdNewsDatabase.getInstance().getLastSourceUpdateTime();
        updatedChannels.put(context.getString(AppResources.StringIds.id_channel), lastSourcesUpdate);

        try {
            // new sources
            JSONArray sourcesNew = null;
            // Each array is fetched in its own try, so a missing key leaves only that array null.
            // A missing "new" is logged as an exception; a missing "updated" or "deleted" is
            // logged only at debug level.
            try {
                sourcesNew = message.getJSONArray("new");
            } catch (JSONException e) {
                LogUtils.logException("GetSourcesHandler", e);
            }

            // updated sources
            JSONArray sourcesChanged = null;
            try {
                sourcesChanged = message.getJSONArray("updated");
            } catch (JSONException e) {
                LoggerProvider.getLogger().debug(simpleClassName, context.getResources().getString(AppResources.StringIds.no_value_for_update));
            }

            // deleted sources
            JSONArray sourcesDeleted = null;
            try {
                sourcesDeleted = message.getJSONArray("deleted");
            } catch (JSONException e) {
                LoggerProvider.getLogger().debug(simpleClassName, context.getResources().getString(AppResources.StringIds.no_value_for_delete));
            }

            // Null and empty arrays are skipped alike, and new and updated entries go through the
            // same saveSource call.
            if (sourcesNew != null && sourcesNew.length() > 0) {
                for (int i = 0; i < sourcesNew.length(); i++) {
                    JSONObject jsonObject = sourcesNew.getJSONObject(i);
                    CSource source = new CSource(jsonObject);
                    AdNewsDatabase.getInstance().saveSource(source);
                }
            }

            if (sourcesChanged != null && sourcesChanged.length() > 0) {
                for (int i = 0; i < sourcesChanged.length(); i++) {
                    JSONObject jsonObject = sourcesChanged.getJSONObject(i);
                    CSource source = new CSource(jsonObject);
                    AdNewsDatabase.getInstance().saveSource(source);
                }
            }

            // Deleted entries need only a source_id. A bad entry throws JSONException, which stops
            // the remaining work and returns false, while records already saved or deleted stay
            // changed.
            if (sourcesDeleted != null && sourcesDeleted.length() > 0) {
                for (int i = 0; i < sourcesDeleted.length(); i++) {
                    JSONObject jsonObject = sourcesDeleted.getJSONObject(i);
                    AdNewsDatabase.getInstance().deleteSource(jsonObject.getInt("source_id"));
                }
            }

            // Reached only when every array was processed without error, so a failure leaves the
            // stored news time and the bus event untouched.
            TrayPreferences.INSTANCE.getEditor().putLong("prefs_last_get_news_time", 0L);
            EventBus.getInstance().post(new BusEventLabel(SystemUtils.getProcessSuffix(context)));

        } catch (JSONException err) {
            LogUtils.logException("GetSourcesHandler", err);
            success = false;
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_end) + " " + "GetSourcesHandler");
        return success;
    }
}
