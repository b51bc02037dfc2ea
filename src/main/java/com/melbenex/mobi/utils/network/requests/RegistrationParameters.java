/*
 * Builds the device registration body. It holds a device object with product, name, SDK version,
 * brand, model and manufacturer, the device id given by the caller, and one channels entry per
 * channel id. It also holds the package name, the stored referrer and the app version.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationParameters implements RequestParameters2 {
    private String deviceId;
    /**
     * Each id becomes an object with a channel_id key; an empty array sends an empty channels
     * list.
     */
    private String[] channelIds;

    public RegistrationParameters(String deviceId, String[] channelIds) {
        this.deviceId = deviceId;
        this.channelIds = channelIds;
    }

    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();

        try {
            Context context = KiboApplication.getInstance();
            JSONArray array = new JSONArray();
            for (String channel : channelIds) {
                JSONObject o = new JSONObject();
				o.put("channel_id", channel);
				array.put(o);
            }
            // These values come from DeviceUtils at build time, while the device id comes from the
            // constructor.
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("product", DeviceUtils.getProduct());
            deviceInfo.put("name", DeviceUtils.getDeviceName());
            deviceInfo.put("sdk_version", DeviceUtils.getSdkVersion());
            deviceInfo.put("brand", DeviceUtils.getBrand());
            deviceInfo.put("model", DeviceUtils.getModel());
            deviceInfo.put("manufacturer", DeviceUtils.getManufacturer());

            jsonObject.put("device", deviceInfo);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("channels", array);
            jsonObject.put("package_name", context.getPackageName());
            // Empty string when no referrer has been stored.
            jsonObject.put("referrer", SystemUtils2.getStringPreference("kibo_referrer_id", ""));
            jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));

        } catch (JSONException e) {
            LogUtils.logException("RegistartionParameters", e);
        }

        return jsonObject;
    }

}
