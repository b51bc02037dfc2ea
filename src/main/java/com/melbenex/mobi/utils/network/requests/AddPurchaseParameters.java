/*
 * Builds the JSON body that reports one or more purchases for a user. Each PurchaseItem becomes
 * one entry of the transactions array, and the user id, app version, device id and a single
 * purchase source go at the top level. The JSON is assembled only when buildParameters is called,
 * so it reflects the list and device state at that moment.
 */
package com.melbenex.mobi.utils.network.requests;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPurchaseParameters implements RequestParameters2 {
    private String userId;
    private List<PurchaseItem> purchases;
    /**
     * Callers read this through isSandbox; buildParameters does not put it into the JSON.
     */
    private boolean sandbox;

    public AddPurchaseParameters(String userId, List<PurchaseItem> purchases, boolean sandbox) {
        this.userId = userId;
        this.purchases = purchases;
        this.sandbox = sandbox;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    @Override
    public JSONObject buildParameters() {
        JSONObject jsonObject = new JSONObject();
        KiboApplication context = KiboApplication.getInstance();

        JSONArray jsonArray = new JSONArray();

        // Stays empty when the purchase list is empty. Otherwise each item overwrites it, so items
        // with sources "a" then "b" send "b".
        String purchaseSource = "";

        try {
            for (PurchaseItem item : purchases) {
                JSONObject object = new JSONObject();
                object.put("confirmation_id", item.getConfirmationId());
                object.put("product_id", item.getProductId());
				object.put("signature", item.getSignature());
                purchaseSource = item.getSource();

                jsonArray.put(object);
            }
            jsonObject.put("user_id", userId);
            jsonObject.put("app_version", SystemUtils2.getAppVersionName(context));
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("source", purchaseSource);
            jsonObject.put("transactions", jsonArray);

        } catch (JSONException e) {
            LogUtils.logException("AddPurchaseParameters", e);
        }
        return jsonObject;
    }
}
