/*
 * Requests the server's list of languages for a user and device, sending a LanguagesBody and
 * passing the JSON reply to GetLanguagesHandler.
 */
package com.melbenex.mobi.utils.request.language;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.request.language.handler.GetLanguagesHandler;
import com.melbenex.mobi.utils.request.language.params.LanguagesBody;

public class LanguagesRequest extends JsonBaseRequest<LanguagesBody> {
    public LanguagesRequest(String userId, String deviceId) {
        super(new LanguagesBody(userId, deviceId), new GetLanguagesHandler());
    }

    @Override
    protected String getOperation() {
        // The endpoint is the get-languages operation URL followed by the inherited url suffix.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_LANGUAGES) + url;
    }
}
