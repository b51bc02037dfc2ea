/*
 * Asks the server for a product package URL, passing the given url string and a ResultListener in
 * the parameters so that GetProductPackageUrlHandler can report the result.
 */
package com.melbenex.mobi.utils.request.server;

import com.android.volley.VolleyError;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetProductPackageUrlHandler;
import com.melbenex.mobi.utils.network.requests.GetProductPackageUrlParameters;
import com.melbenex.mobi.utils.network.requests.ResultListener;

public class GetProductsUrlRequest extends JsonBaseRequest<GetProductPackageUrlParameters> {

    public GetProductsUrlRequest(String urlStr, ResultListener listener) {
        super(new GetProductPackageUrlParameters(urlStr, listener), new GetProductPackageUrlHandler());
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_GET_PRODUCTS_URL) + url;
    }

    /**
     * Both error overrides only delegate to the base class, so errors are handled exactly as in
     * JsonBaseRequest.
     */
    @Override
    protected void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
    }

    @Override
    protected void onErrorBody(String aJsonString, VolleyError aVolleyError) {
        super.onErrorBody(aJsonString, aVolleyError);
    }
}
