/*
 * Handles the languages reply by replacing the locally stored language table with the server's
 * list. The earlier per-language values are read first, then the table is cleared, and each entry
 * is inserted again. Each entry keeps its earlier value, or gets -1 when the table had none for
 * that code. A JSON error makes handle return false, but any rows already inserted remain and the
 * table stays cleared.
 */
package com.melbenex.mobi.utils.request.language.handler;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.request.language.params.LanguagesBody;
import com.melrizo.textinput.Language;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguagesHandler implements ResponseHandler<LanguagesBody> {
    @Override
    public boolean handle(JSONObject response, LanguagesBody request, String logTag) {
        KiboApplication.getInstance();
        LoggerProvider.getLogger().debug(logTag, response.toString());
        boolean result = true;
        try {
            JSONArray languages = response.getJSONArray("languages");
            // Read before clearLanguages below, because clearing would lose the values that are
            // carried over; lookups use the upper-cased language code as the key.
            Map<String, Integer> idsFromServer = AdNewsDatabase.getInstance().getLanguageTimestamps();
            String languageCode;
            JSONObject language;
            int idFromServer = -1;
            AdNewsDatabase.getInstance().clearLanguages();
            for (int i = 0; i < languages.length(); i++) {
                // Reset on every pass so a language missing from the stored map never inherits the
                // previous entry's value.
                idFromServer = -1;
                language = languages.getJSONObject(i);
                languageCode = Language.fromString(language.getString("id")).code;
                if (idsFromServer != null) {
                    try {
                        // A missing key yields null, and unboxing it into the int throws
                        // NullPointerException, which is caught, so the value stays -1 and the row
                        // is still inserted.
                        idFromServer = idsFromServer.get(languageCode.toUpperCase());
                    } catch (NullPointerException e) {
                        LoggerProvider.getLogger().error(logTag, "Languages table in DB doesn't contain language " + languageCode + ": " + e.getMessage());
                    }
                }
                AdNewsDatabase.getInstance().insertLanguage(languageCode,
                        language.getInt("status"),
                        language.getString("name"),
                        language.getString("native_name"),
                        language.getInt("version_updated"),
                        idFromServer,
                        language.getString("url"));
            }
        } catch (JSONException e) {
            LogUtils.logException("GetLanguagesHandler", e);
            // The performance marker below is still recorded when parsing fails.
            result = false;
        }

        com.perf.markers.PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_end) + " GetLanguagesHandler");
        return result;
    }
}
