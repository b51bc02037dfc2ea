/*
 * Handles the registration response. It logs the raw JSON, stores the share URL when present,
 * records the registration time, starts the configuration request and notifies the feed widget
 * helper, then returns true. A JSONException skips the remaining steps and returns false; the
 * performance marker is recorded either way.
 */
package com.melbenex.mobi.utils.network.responses;

import com.perf.markers.PerformanceMarkers;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.requests.RegistrationParameters;
import com.melbenex.mobi.utils.network.base.ResponseHandler;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationHandler implements ResponseHandler<RegistrationParameters> {

    @Override
    public boolean handle(JSONObject message, RegistrationParameters parameters, String simpleClassName) {
        KiboApplication context = KiboApplication.getInstance();
        boolean result = false;
        try {
            LoggerProvider.getLogger().debug(simpleClassName, "received json: " + message.toString());

            String shareUrl;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the stored share URL unchanged.
            if (!message.isNull("url_share")) {
                shareUrl = message.getString("url_share");
                LoggerProvider.getLogger().debug(simpleClassName, "Sharing URL: " + shareUrl);
                TrayPreferences.INSTANCE.getEditor().putString("kibo_sharing_url", shareUrl);
            }
            // Stores wall-clock milliseconds at the time of this response, whether or not a share
            // URL came back.
            TrayPreferences.INSTANCE.getEditor().putLong("kibo_app_registered", new Date().getTime());
            SystemUtils2.startGetConfiguration(context);
            FeedWidgetHelper.onFeedReady();

            result = true;
        } catch (JSONException e) {
            LoggerProvider.getLogger().debug(simpleClassName, "REGISTRATION FAILED:" + e.getMessage());
            LogUtils.logException("RegistrationHandler", e);
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_end) + " " + "RegistrationHandler");
        return result;
    }
}
