/*
 * Downloads the marketing model for this device and, on any failure, schedules another attempt and
 * notifies listeners. The URL is a stored preference with a built-in default, followed by the
 * device id. The isRetry flag decides which scheduler onOffline uses. A request that is itself a
 * retry therefore takes a different path from a first attempt.
 */
package com.melbenex.mobi.utils.request.server;

import android.util.Log;

import com.android.volley.VolleyError;
import com.melbenex.mobi.bus.BusEventNotify;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetMarketingModelHandler;
import com.melbenex.mobi.utils.network.requests.GetMarketingModelParameters;

/**
 * Encapsulates JsonRequest for get marketing model logic.
 */
public class GetMarketingModelRequest extends JsonBaseRequest<GetMarketingModelParameters> {
    /**
     * Set once in the constructor and read only by onOffline to choose the retry scheduler.
     */
    private boolean isRetry;

    public GetMarketingModelRequest(boolean isRetryRequest) {
        super(new GetMarketingModelParameters(), new GetMarketingModelHandler());
        isRetry = isRetryRequest;
    }

    @Override
    protected String getOperation() {
        String base = TrayPreferences.INSTANCE.getString("urlGetMarketingModel",
                "http://api.service.example/u/v1/udm/");

        // The device id is the last path segment, so a stored base URL needs a trailing slash, as
        // the default has.
        String getMarketingModelUrl = base + DeviceUtils.getDeviceId(KiboApplication.getInstance());
        Log.d("AAA_mm", "JsonRequestGetMarketingModel getMarketingModelUrl = " + getMarketingModelUrl);
        return getMarketingModelUrl;
    }

    @Override
    protected void onErrorBody(String aJsonString, VolleyError aVolleyError) {
        Log.d("AAA_mm", "JsonRequestGetMarketingModel onERRORResponse " +
                "aJsonString = " + aJsonString + ", aVolleyError=" + aVolleyError.getMessage());
        LogUtils.logInfo("JsonRequestGetMarketingModel onERRORResponse " +
                "aJsonString = " + aJsonString + ", aVolleyError=" + aVolleyError.getMessage());
        // Both error paths keep this order: schedule the retry, run the base handling, then post
        // BusEventNotify so listeners learn that the attempt ended.
        onOffline();
        super.onErrorBody(aJsonString, aVolleyError);
        EventBus.getInstance().post(new BusEventNotify());
    }

    @Override
    protected void onVolleyError(VolleyError error) {
        Log.d("AAA_mm", "JsonRequestGetMarketingModel onERRORResponse " +
                ", aVolleyError=" + error.getMessage());
        LogUtils.logInfo("JsonRequestGetMarketingModel onERRORResponse " +
                ", aVolleyError=" + error.getMessage());
        onOffline();
        super.onVolleyError(error);
        EventBus.getInstance().post(new BusEventNotify());
    }

    @Override
    protected void onOffline() {
        Log.d("AAA_mm", "JsonRequestGetMarketingModel retry isRetry = " + isRetry);
        // A retry request hands off to scheduleMarketingModelFiles and a first attempt to
        // retryMarketingModel; both pass the same tag and true.
        if (isRetry) {
            Log.d("AAA_mm", "JsonRequestGetMarketingModel retry startScheduleMarketingModelFiles isRetry = " + isRetry);
            SystemUtils2.scheduleMarketingModelFiles("fire_get_marketing_model", true);
        } else {
            Log.d("AAA_mm", "JsonRequestGetMarketingModel retry retryMarketingModel isRetry = " + isRetry);
            SystemUtils2.retryMarketingModel("fire_get_marketing_model", true);
        }
    }
}
