/*
 * Requests updates for chosen sources, sending the known versions together with the numbers of the
 * requested sources, and hands the reply to GetUpdatedSourcesHandler.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetUpdatedSourcesHandler;
import com.melbenex.mobi.utils.network.requests.GetUpdatedSourcesParameters;

import java.util.ArrayList;
import java.util.HashMap;

public class GetUpdatedSourceRequest extends JsonBaseRequest<GetUpdatedSourcesParameters>{
    public GetUpdatedSourceRequest(HashMap<String, Long> versions, ArrayList<Integer> requestedSources) {
        super(new GetUpdatedSourcesParameters(versions, requestedSources), new GetUpdatedSourcesHandler());
    }

    @Override
    protected String getOperation() {
        // The updated-source operation URL with the inherited url suffix appended.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_UPDATED_SOURCE) + url;
    }
}
