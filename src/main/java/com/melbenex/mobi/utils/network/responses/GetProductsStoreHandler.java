/*
 * Rebuilds the local product store from a reply. It first schedules the next fetch a day ahead and
 * clears all products. It then adds each listed product with its resolved status, recording a
 * first buying time for purchased ones, and shows the store notification. Success sends a
 * ProductsStoreEvent; on a JSONException, the products added so far remain and false is returned.
 */
package com.melbenex.mobi.utils.network.responses;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.themes.ProductStatus;
import com.melbenex.mobi.core.HashLookup;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.GetProductsStoreParameters;
import com.perf.markers.PerformanceMarkers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductsStoreHandler implements ResponseHandler<GetProductsStoreParameters> {

	@Override
	public boolean handle(JSONObject aJson, GetProductsStoreParameters aParameters, String aReqTag) {
		boolean result = false;
		try {
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; it is scheduled before parsing, so the
			// next fetch stays scheduled even when parsing fails.
			SystemUtils2.scheduleGetProductsAlarm(1000 * 60 * 60 * 24);
			AdNewsDatabase.getInstance().clearProducts();
			JSONArray array = aJson.getJSONArray("products");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String productId = object.getString("product_id");
					String status = object.getString("status");
					// The status is replaced by resolveStatus before both the purchase check and
					// the database write, so the overridden value is the one both checked and
					// stored.
					if (ProductStatus.fromString(status = resolveStatus(status)) == ProductStatus.PURCHASED) {
						// Only a zero buying time is replaced, so a non-zero time already recorded
						// is kept.
						if (AdNewsDatabase.getInstance().getProductBuyingTime(productId) == 0)
							AdNewsDatabase.getInstance().setProductBuyingTime(productId, System.currentTimeMillis());
					}
					AdNewsDatabase.getInstance().addProduct(productId,
							object.getString("name"),
							object.getString("description"),
							object.getString("google_id"),
							object.getString("small_thumbnail"),
							object.getString("large_thumbnail"),
							object.getInt("channel_id"),
							object.getString("type"),
							status,
							object.getInt("order"),
							object.getInt("package_size_initial"),
							object.getInt("package_size_final"));
				}
				SystemUtils2.showThemeStoreNotification(KiboApplication.getInstance());
			}
			result = true;
			EventBus.getInstance().send(new ProductsStoreEvent());
		} catch (JSONException e) {
			LoggerProvider.getLogger().error(aReqTag, aReqTag + " -> JSONException " + e.getMessage());
			LogUtils.logException("GetProductsStoreHandler", e);
		}
		PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetProductsStoreHandler");
		return result;
	}

	// On debuggable builds, listed devices get every product as free
	private String resolveStatus(String aOriginalProductStatus) {
		Context c = KiboApplication.getInstance();
		// FLAG_DEBUGGABLE is set only in the application info of debuggable builds, so other
		// builds always return the original status.
		boolean isDebuggable = (0 != (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if (isDebuggable) {
			String androidId = DeviceUtils.getAndroidId(c);
			// The device's Android ID is looked up among the keys of HashLookup.entries; only a
			// matching key changes the status.
			if (HashLookup.entries.containsKey(androidId)) {
				return "free";
			}
		}
		return aOriginalProductStatus;
	}
}
