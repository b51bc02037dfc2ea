/*
 * Registers a user and their registration ids with the server. A network error is logged and, when
 * the inherited retryOnFailure flag is set, a later registration retry is scheduled.
 */
package com.melbenex.mobi.utils.request.server;

import com.android.volley.VolleyError;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.RegistrationHandler;
import com.melbenex.mobi.utils.network.requests.RegistrationParameters;

/**
 * Encapsulates registration logic.
 */
public class RegistrationRequest extends JsonBaseRequest<RegistrationParameters> {
    public RegistrationRequest(String userId, String[] registrationIds) {
        super(new RegistrationParameters(userId, registrationIds), new RegistrationHandler());
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_REGISTER) + url;
    }

    @Override
    protected void onVolleyError(VolleyError aVolleyError) {
        LogUtils.logException("JsonRequestRegistration", aVolleyError);
        // When retryOnFailure is false, the failure is only logged and nothing is rescheduled.
        if (retryOnFailure) {
            onOffline();
        }
    }

    @Override
    protected void onOffline() {
        //Schedule a retry of the registration
        SystemUtils2.scheduleRetryInitialRegistration(KiboApplication.getInstance());
    }
}
