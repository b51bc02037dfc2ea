/*
 * Collects the identifiers a push registration needs: device id, stored registration id, app
 * version, advertising id and package name, plus a profile id when one is known.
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

public class GcmRegistrationParameters implements RequestParameters2 {
    @Override
    public JSONObject buildParameters() {
        Context context = KiboApplication.getInstance();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("registration_id", SystemUtils2.getGcmRegistrationId());
            jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));
            jsonObject.put("android_advertising_id", SystemUtils2.getAdvertisingId());

            // The profile id key is added only for a non-null, non-empty value, so with no profile
            // the key is absent instead of sent empty.
            if (SystemUtils2.getFacebookProfileId() != null && !SystemUtils2.getFacebookProfileId().equals(""))
                jsonObject.put("facebook_user_id", SystemUtils2.getFacebookProfileId());
            jsonObject.put("package_name", context.getPackageName());
        } catch (JSONException e) {
            // Any JSONException keeps the fields put so far, and the object is still returned.
            LogUtils.logException("GCMRegistartionParameters", e);
        }

        return jsonObject;
    }


}
