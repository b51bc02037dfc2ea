/*
 * Reads "download_status" and "package_url" from the reply and hands both to the listener carried
 * by the request parameters, returning true once the listener returns.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.GetProductPackageUrlParameters;
import com.perf.markers.PerformanceMarkers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductPackageUrlHandler implements ResponseHandler<GetProductPackageUrlParameters> {

	@Override
	public boolean handle(JSONObject aJson, GetProductPackageUrlParameters aParameters, String aReqTag) {
		boolean result = false;
		try {
			String status = aJson.getString("download_status");
			String packageUrl = aJson.getString("package_url");
			// Both keys are read before the listener is called, so a reply missing either one
			// never reaches the listener; the error is logged and false is returned.
			aParameters.getListener().onResult(status, packageUrl);
			result = true;
		} catch (JSONException e) {
			LoggerProvider.getLogger().error(aReqTag, aReqTag + " -> JSONException " + e.getMessage());
			LogUtils.logException("GetProductPackageUrlHandler", e);
		}
		PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " GetProductPackageUrlHandler");
		return result;
	}
}
