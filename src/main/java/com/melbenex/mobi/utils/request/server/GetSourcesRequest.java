/*
 * Fetches the list of sources, sending the client's per-source versions in GetSourcesParameters
 * and handing the reply to GetSourcesHandler.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetSourcesHandler;
import com.melbenex.mobi.utils.network.requests.GetSourcesParameters;

import java.util.HashMap;

public class GetSourcesRequest extends JsonBaseRequest<GetSourcesParameters> {
    public GetSourcesRequest(HashMap<String, Long> sourceVersions) {
        super(new GetSourcesParameters(sourceVersions), new GetSourcesHandler());
    }

    @Override
    protected String getOperation() {
        // The sources operation URL followed by the inherited url suffix.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_SOURCES) + url;
    }
}
