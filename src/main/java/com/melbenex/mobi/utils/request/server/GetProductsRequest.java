/*
 * Fetches the store's product list and schedules a retry of the fetch when the device is offline.
 */
package com.melbenex.mobi.utils.request.server;

import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetProductsStoreHandler;
import com.melbenex.mobi.utils.network.requests.GetProductsStoreParameters;

public class GetProductsRequest extends JsonBaseRequest<GetProductsStoreParameters> {
    public GetProductsRequest() {
        super(new GetProductsStoreParameters(), new GetProductsStoreHandler());
    }

    @Override
    protected String getOperation() {
        // The products operation URL with the inherited url suffix appended.
        return ApiUrls.getUrl(ServerOperation.OPER_GET_PRODUCTS)+url;
    }

    @Override
    protected void onOffline() {
        // The retry takes no arguments, since this request is built without any.
        SystemUtils2.scheduleRetryGetProducts();
    }
}
