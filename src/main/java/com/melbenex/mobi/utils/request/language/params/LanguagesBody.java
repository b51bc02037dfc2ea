package com.melbenex.mobi.utils.request.language.params;

import android.content.Context;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the languages request: the device, the app, and the language pack format the text
 * input engine reads (TextInputAPI.getLanguagePackFormat), so the server lists packs in that
 * format.
 */
public class LanguagesBody implements RequestParameters {
    private String languagePackFormat;
    private String packageName;

    public LanguagesBody(String languagePackFormat, String packageName) {
        this.languagePackFormat = languagePackFormat;
        this.packageName = packageName;
    }

    @Override
    public JSONObject toJson() {
        Context context = KiboApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("package_name", packageName);
            jsonObject.put("language_pack_format", languagePackFormat);
            jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));
        } catch (JSONException e) {
            LogUtils.logException("LanguagesBody", e);
        }
        return jsonObject;
    }
}
