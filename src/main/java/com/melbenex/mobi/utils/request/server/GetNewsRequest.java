/*
 * Fetches news newer than the given per-key versions and, on a network error, shows the news that
 * is already cached.
 */
package com.melbenex.mobi.utils.request.server;

import com.android.volley.VolleyError;
import com.melbenex.mobi.classes.news.NewsCache;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.GetNewsHandler;
import com.melbenex.mobi.utils.network.requests.GetNewsParameters;

import java.util.HashMap;

public class GetNewsRequest extends JsonBaseRequest<GetNewsParameters> {
    public GetNewsRequest(HashMap<String, Long> versions) {
        super(new GetNewsParameters(versions), new GetNewsHandler());
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_GET_NEWS) + url;
    }

    /**
     * The base onVolleyError is not called; this only tells the cache listeners to refresh from
     * what is already stored.
     */
    @Override
    protected void onVolleyError(VolleyError error) {
        //The news that are already present should be displayed
        NewsCache.getInstance().notifyListeners();
    }
}
