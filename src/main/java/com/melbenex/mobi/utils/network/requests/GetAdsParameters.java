/*
 * Builds the JSON body for an ads request. It holds a channels array with the channel id from app
 * resources, plus the package, device id, a two-letter upper-case language, app version, screen
 * density name and local time.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdsParameters implements RequestParameters2 {
    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();
        Context context = KiboApplication.getInstance();
        try {
            JSONArray array = new JSONArray();
            // The array has one element, so the channels array always holds exactly one object
            // with this id.
            String[] channels = new String[]{context.getString(AppResources.StringIds.id_channel)};
            for (String channel : channels) {
                JSONObject o = new JSONObject();
                o.put("channel_id", channel);
                array.put(o);
            }
            jsonObject.put("channels", array);
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            // Takes the first two letters of the default locale's language and upper-cases them,
            // so "en" becomes "EN".
            jsonObject.put("language", Locale.getDefault().getLanguage().substring(0, 2).toUpperCase());
            jsonObject.put("app_version", SystemUtils.getAppVersionName(context));
            jsonObject.put("density", SystemUtils.getDensityName(context));
            // Local time in milliseconds, as returned by SystemUtils.
            jsonObject.put("timestamp", SystemUtils.getLocalTimeMillis());
        } catch (JSONException e) {
            LogUtils.logException("GetAdsParameters", e);
        }

        return jsonObject;
    }

}
