/*
 * Handles the server's reply to a purchase submission: each entry in "transactions" marks its
 * product as purchased in the local database under its confirmation id. For sandbox requests whose
 * product is found locally, it also stores the product id in preferences. After the loop it starts
 * a configuration fetch, records a performance marker, and returns true only when no JSONException
 * or InvocationTargetException was caught.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.AddPurchaseParameters;
import com.perf.markers.PerformanceMarkers;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPurchaseHandler implements ResponseHandler<AddPurchaseParameters> {

    @Override
    public boolean handle(JSONObject aJson, AddPurchaseParameters aParameters, String aReqTag) {
        boolean result = false;
        try {
            KiboApplication application = KiboApplication.getInstance();
            // getJSONArray throws if the key is missing, so a reply without "transactions" skips
            // both the marking and the configuration fetch, and the method returns false.
            JSONArray transactions = aJson.getJSONArray("transactions");
            for (int i = 0; i < transactions.length(); i++) {
                JSONObject transaction = transactions.getJSONObject(i);
                // If an entry lacks confirmation_id or product_id, the earlier entries stay marked
                // but the loop stops there and the configuration fetch is skipped.
                String confId = transaction.getString("confirmation_id");
                String productId = transaction.getString("product_id");
                AdNewsDatabase.getInstance().markProductPurchased(productId, confId);
                // The preference is written only when the product row exists and the request was
                // sandbox; a later transaction in the same reply overwrites an earlier one's
                // value.
                if (AdNewsDatabase.getInstance().getProductById(productId) != null && aParameters.isSandbox()) {
                    LoggerProvider.getLogger().debug(aReqTag, aReqTag + " -> persistKiboPrefferencesParam PREF_USER_PURCHASE_HOME_KIT_PRODUCT to: " + productId);
					TrayPreferences.INSTANCE.getEditor().putString("pref_user_purchase_home_kit_product", productId);
                }
            }
            SystemUtils2.startGetConfiguration(application);
            result = true;
        } catch (JSONException e) {
            LogUtils.logException("AddPurchaseHandler", e);
        } catch (InvocationTargetException e) {
            LogUtils.logException("AddPurchaseHandler", e);
        }
        // The marker is recorded on success and failure alike, after the catch blocks.
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " AddPurchaseHandler");
        return result;
    }
}
