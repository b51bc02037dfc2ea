/*
 * Builds the request for a product's package URL: the device id, the product id and the single
 * resource channel, with its last update fixed at "0". It also carries a ResultListener, which
 * callers fetch through getListener to receive the product id and URL.
 */
package com.melbenex.mobi.utils.network.requests;

import android.content.Context;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.RequestParameters2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductPackageUrlParameters implements RequestParameters2 {

    private String productId;
    /**
     * Not part of the JSON; it is only stored here and handed back by getListener.
     */
    private ResultListener listener;

    public GetProductPackageUrlParameters(String productId, ResultListener listener) {
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    public JSONObject buildParameters() {
        Context context = KiboApplication.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(context));
            jsonObject.put("product_id", productId);
            JSONArray array = new JSONArray();
            String[] channels = new String[]{context.getString(AppResources.StringIds.id_channel)};
            for (String channel : channels) {
                JSONObject o = new JSONObject();
                o.put("channel_id", channel);
                // Last update is sent as the string "0", not a number, unlike the Long values the
                // other requests send.
                o.put("last_update", "0");
                array.put(o);
            }
            jsonObject.put("channels", array);
        } catch (JSONException e) {
            LogUtils.logException("GetProductPackageUrlParameters", e);
        }
        return jsonObject;
    }

    public ResultListener getListener() {
        return listener;
    }
}
