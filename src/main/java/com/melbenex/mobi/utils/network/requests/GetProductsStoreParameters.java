/*
 * Builds the product store request. The constructor captures the device id, a one-entry channel
 * map for the resource channel with last update 0, and a fixed language of "EN". buildParameters
 * then adds the app version code and the upper-cased density name.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductsStoreParameters implements RequestParameters2 {
    private String deviceId;
    private HashMap<String, Long> channelUpdates;
    private String language;

    /**
     * Values are captured at construction time, so a later change to the device id shows up only
     * in a new instance.
     */
    public GetProductsStoreParameters() {
        Context context = KiboApplication.getInstance();
        this.deviceId = DeviceUtils.getDeviceId(context);
        this.channelUpdates = new HashMap<>();
        channelUpdates.put(context.getString(AppResources.StringIds.id_channel), 0L);
        this.language = "EN";
    }

    @Override
    public JSONObject buildParameters() {
        KiboApplication context = KiboApplication.getInstance();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("version_code", SystemUtils2.getAppVersionCode(context));
            JSONArray array = new JSONArray();
            for (Map.Entry<String, Long> pair : channelUpdates.entrySet()) {
                JSONObject o = new JSONObject();
                o.put("channel_id", pair.getKey());
                o.put("last_update", pair.getValue());
                array.put(o);
            }
            jsonObject.put("channels", array);
            jsonObject.put("language", language);
            // Upper-cases with Locale.ROOT so the result does not depend on the device locale;
            // lower-case letters in the density name become upper case.
            jsonObject.put("dpi", SystemUtils2.getDensityName(context).toUpperCase(Locale.ROOT));
        } catch (JSONException e) {
            LogUtils.logException("GetProductsStoreParameters", e);
        }

        return jsonObject;
    }


}
