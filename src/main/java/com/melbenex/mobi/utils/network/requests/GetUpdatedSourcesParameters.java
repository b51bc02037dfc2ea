/*
 * Builds the request for refreshed data on specific sources: the device id, app version and stored
 * news language, then a sources array of the given integer ids and a channels array of channel id
 * and last-update pairs. GetUpdatedSourcesHandler is the response handler typed to these
 * parameters.
 */
package com.melbenex.mobi.utils.network.requests;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdatedSourcesParameters implements RequestParameters2 {
    private HashMap<String, Long> channelUpdates;
    /**
     * Sent as a plain JSON array of numbers, for example [3, 7].
     */
    private ArrayList<Integer> sourceIds;

    public GetUpdatedSourcesParameters(HashMap<String, Long> channelUpdates, ArrayList<Integer> sourceIds) {
        this.channelUpdates = channelUpdates;
        this.sourceIds = sourceIds;
    }

    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();

        try {
            KiboApplication context = KiboApplication.getInstance();
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("app_version", SystemUtils.getAppVersionName(context));
            jsonObject.put("language", TrayPreferences.INSTANCE.getString("preference_locale_language_for_news", PrefDefaults.defaultVersionInfo));

            JSONArray array = new JSONArray();
            JSONArray channels = new JSONArray();

            // Each Integer is unboxed here, so a null element throws NullPointerException, which
            // the JSONException catch does not handle.
            for (int sourceId : sourceIds) {
                array.put(sourceId);
            }

            for (Map.Entry<String, Long> pair : channelUpdates.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("channel_id", pair.getKey());
                o.put("last_update", pair.getValue());
                channels.put(o);
            }
            // Both arrays are put only after both loops finish, so a JSONException while filling
            // them leaves neither key in the body.
            jsonObject.put("channels", channels);
            jsonObject.put("sources", array);

        } catch (JSONException e) {
            LogUtils.logException("GetUpdatedSourcesParameters", e);
        }
        return jsonObject;
    }
}
