/*
 * Builds the marketing-model request. For each language in the stored comma-separated selection it
 * sends the language code together with the model date the local database holds for that language.
 * It then adds the stored geo code, app version, package name and a fixed os value. Debug log
 * lines trace the selection, each date and the final JSON.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;
import android.util.Log;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMarketingModelParameters implements RequestParameters2 {
    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();
        Context context = KiboApplication.getInstance();
        try {
            JSONArray array = new JSONArray();
            // Falls back to "en" when no selection is stored. "en,fr" splits into two entries, and
            // an empty stored string still yields one empty entry.
            String selectedLanguages = TrayPreferences.INSTANCE.getString("selected_languages", "en");
            String[] languages = selectedLanguages.split(",");
            Log.d("AAA_mm", "selectedLanguages = " + selectedLanguages + ", size = " + languages.length);
            for (int i=0; i<languages.length; i++) {
                JSONObject o = new JSONObject();
                o.put("lang", languages[i]);

                // The date string the database holds for this language is sent as this entry's
                // date value.
                String resModelTimestamp = AdNewsDatabase.getInstance().getMarketingModelDate(languages[i]);
                o.put("date", resModelTimestamp);
                Log.d("AAA_mm", "selectedLanguages = " + languages[i] + ", date = " + resModelTimestamp);

                array.put(o);
            }
            jsonObject.put("languages", array);
            // Empty string when no geo code is stored.
            jsonObject.put("geo", TrayPreferences.INSTANCE.getString("user_geo_location_code", ""));
            jsonObject.put("version", SystemUtils2.getAppVersionName(context));
            jsonObject.put("package", context.getPackageName());
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            Log.d("AAA_mm", "GetMarketingModelParameters JSONException e = " + e.getMessage());
            LogUtils.logException("GetMarketingModelParameters", e);
        }
        Log.d("AAA_mm", "GetMarketingModelParameters JSON = " + jsonObject);
        return jsonObject;
    }

}
