/*
 * Sends a user's purchases to the server and, on a network error or when offline, schedules a
 * later retry with the same purchase list.
 */
package com.melbenex.mobi.utils.request.server;

import com.android.volley.VolleyError;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.AddPurchaseHandler;
import com.melbenex.mobi.utils.network.requests.AddPurchaseParameters;
import com.melbenex.mobi.utils.network.requests.PurchaseItem;

import java.util.List;

public class AddPurchaseRequest extends JsonBaseRequest<AddPurchaseParameters>{
    /**
     * Kept so that the scheduled retry resends exactly the list given to the constructor.
     */
    private List<PurchaseItem> purchases;
    public AddPurchaseRequest(String userId, List<PurchaseItem> purchases, boolean isAnonymous) {
        super(new AddPurchaseParameters(userId, purchases, isAnonymous), new AddPurchaseHandler());
        this.purchases = purchases;
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_ADD_PURCHASE) + url;
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // The retry is scheduled first, and then the base class handles the error as usual.
        onOffline();
        super.onVolleyError(error);
    }

    @Override
    public void onOffline() {
        SystemUtils2.scheduleRetryAddPurchase(purchases);
    }
}
