/*
 * Registers the device for push messaging with the server, building the parameters with no
 * arguments and handing the reply to GcmRegistrationHandler.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GcmRegistrationHandler;
import com.melbenex.mobi.utils.network.requests.GcmRegistrationParameters;

public class GcmRegisterRequest extends JsonBaseRequest<GcmRegistrationParameters> {
    public GcmRegisterRequest() {
        super(new GcmRegistrationParameters(), new GcmRegistrationHandler());
    }

    @Override
    protected String getOperation() {
        // The operation URL with the inherited url suffix appended.
        return ApiUrls.getUrl(ServerOperation.OPER_GCM_REGISTER) + url;
    }
}
