/*
 * Builds the JSON body that registers a user id with the device, the app version, the registration
 * type and the referrer, or yields null when no user id is given.
 */
package com.melbenex.mobi.utils.network.requests;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUsersParameters implements RequestParameters2 {
    private String referrerId;
    private String userId;
    private int registersType;

    public AddUsersParameters(String referrerId, String userId, int registersType) {
        this.referrerId = referrerId;
        this.userId = userId;
        this.registersType = registersType;
    }

    @Override
    public JSONObject buildParameters() {
        KiboApplication context = KiboApplication.getInstance();
        JSONObject jsonObject = null;

        // A null or empty user id skips building entirely, so callers get null rather than an
        // object and must handle that.
        if (userId != null && !userId.equals("")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", userId);
                jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
                jsonObject.put("registers_type", registersType);
                jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));
                // A missing referrer is sent as an empty string, so the key is always present.
                jsonObject.put("referrer_id", referrerId != null ? referrerId : "");
            } catch (JSONException e) {
                LogUtils.logException("AddUsersParameters", e);
            }
        }
        return jsonObject;
    }
}
