/*
 * Fetches ads from the server and, when offline, sets an alarm that retries the fetch later.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetAdsHandler;
import com.melbenex.mobi.utils.network.requests.GetAdsParameters;

public class GetAdsRequest extends JsonBaseRequest<GetAdsParameters> {
    public GetAdsRequest() {
        super(new GetAdsParameters(), new GetAdsHandler());
    }

    @Override
    protected String getOperation() {
        // Unlike the sibling requests, this returns the bare operation URL; the inherited url
        // suffix is not appended.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_ADS);
    }

    @Override
    protected void onOffline() {
        // The application instance is the context used to set the alarm.
        SystemUtils.setAlarmRetryGetAds(KiboApplication.getInstance());
    }
}
