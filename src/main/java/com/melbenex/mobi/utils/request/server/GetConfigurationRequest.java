/*
 * Fetches the configuration for the given user id, sending GetConfigurationParameters and
 * processing the reply in GetConfigurationHandler.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetConfigurationHandler;
import com.melbenex.mobi.utils.network.requests.GetConfigurationParameters;

public class GetConfigurationRequest extends JsonBaseRequest<GetConfigurationParameters> {
    public GetConfigurationRequest(String userid) {
        super(new GetConfigurationParameters(userid), new GetConfigurationHandler());
    }

    @Override
    protected String getOperation() {
        // Built from the configuration operation URL and the inherited url suffix.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_CONFIGURATION) + url;
    }
}
