/*
 * Builds the configuration request body from the given user id, plus the device id, package name
 * and app version read from the application context.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigurationParameters implements RequestParameters2 {
    private String userId;

    public GetConfigurationParameters(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();

        try {
            Context context = KiboApplication.getInstance();
            // The user id is put as passed; org.json removes the key instead of storing it when
            // the value is null.
            jsonObject.put("user_id", userId);
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("package_name", context.getPackageName());
			// Always sent as an empty string.
			jsonObject.put("usage_dates", "");
            jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));
        } catch (JSONException e) {
            LogUtils.logException("GetConfigurationParameters", e);
        }
        return jsonObject;
    }
}
