/*
 * Builds the news request body: the device id, the language from stored preferences, one channels
 * entry for each map pair with the channel id and its last-update value, and the app version.
 */
package com.melbenex.mobi.utils.network.requests;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsParameters implements RequestParameters2 {
    /**
     * Keys are channel ids and values are the last update times sent for them. The caller's map is
     * kept by reference, so changes made before buildParameters runs appear in the body.
     */
    private HashMap<String, Long> channelUpdates;

    public GetNewsParameters(HashMap<String, Long> channelUpdates) {
        this.channelUpdates = channelUpdates;
    }

    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();
        KiboApplication context = KiboApplication.getInstance();

        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            // Uses the stored news language, or PrefDefaults.defaultVersionInfo when none is
            // stored.
            jsonObject.put("language", TrayPreferences.INSTANCE.getString("preference_locale_language_for_news", PrefDefaults.defaultVersionInfo));
            JSONArray array = new JSONArray();
            // HashMap order is unspecified, so channel entries can come out in any order; an empty
            // map sends an empty channels array.
            for (Map.Entry<String, Long> pair : channelUpdates.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("channel_id", pair.getKey());
                o.put("last_update", pair.getValue());
                array.put(o);
            }
            jsonObject.put("channels", array);
            jsonObject.put("app_version", SystemUtils.getAppVersionName(context));
        } catch (JSONException e) {
            LogUtils.logException("GetNewsParameters", e);
        }

        return jsonObject;
    }


}
