/*
 * Processes the reply to an add-users request: a non-null "referrer_id" is stored in preferences.
 * A BusEventAddUser is then posted on the event bus, reporting either success or failure with the
 * exception message. A performance marker is recorded either way, and the return value matches the
 * outcome that was posted.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.bus.BusEventAddUser;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.base.ResponseHandler;
import com.melbenex.mobi.utils.network.requests.AddUsersParameters;
import com.perf.markers.PerformanceMarkers;


import org.json.JSONException;
import org.json.JSONObject;

public class AddUsersHandler implements ResponseHandler<AddUsersParameters> {
    @Override
    public boolean handle(JSONObject aJson, AddUsersParameters aParameters, String aReqTag) {
        boolean result = true;
        try {
            // isNull is true both for a missing key and for a JSON null, so either case skips
            // storing and still counts as success.
            if (!aJson.isNull("referrer_id")) {
                KiboApplication kiboApplication = KiboApplication.getInstance();
                String referrerId = aJson.getString("referrer_id");
                LoggerProvider.getLogger().debug(aReqTag, "Referrer Id: " + referrerId);
                TrayPreferences.INSTANCE.getEditor().putValue("kibo_my_referrer_id", referrerId);
            }
            EventBus.getInstance().post(new BusEventAddUser(true, ""));
        } catch (JSONException e) {
            // Listeners receive false plus the exception message, and the result flag is cleared
            // so the caller sees the same outcome.
            EventBus.getInstance().post(new BusEventAddUser(false, e.getMessage()));
            LogUtils.logException("AddUsersHandler", e);
            result = false;
        }
        PerformanceMarkers.mark(KiboApplication.getInstance().getResources().getString(AppResources.StringRes.gryphonet_appright_marker_json_request_end) + " AddUsersHandler");
        return result;
    }
}
