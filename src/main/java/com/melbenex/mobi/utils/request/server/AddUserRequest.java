/*
 * Asks the server to add a user by email to a collection and reports failures to the UI. An empty
 * reply shows a toast. An error body becomes a failed BusEventAddUser carrying the server's
 * message, the Volley message or a generic text, and a retry is then scheduled.
 */
package com.melbenex.mobi.utils.request.server;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melbenex.mobi.bus.BusEventAddUser;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ServerOperation;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.base.JsonBaseRequest;
import com.melbenex.mobi.utils.network.responses.AddUsersHandler;
import com.melbenex.mobi.utils.network.requests.AddUsersParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates AddUser logic.
 */
public class AddUserRequest extends JsonBaseRequest<AddUsersParameters> {

    public AddUserRequest(String userId, String email, int collectionId) {
        super(new AddUsersParameters(userId, email, collectionId), new AddUsersHandler());
    }

    @Override
    protected String getOperation() {
        return ApiUrls.getUrl(ServerOperation.OPER_ADD_USER) + url;
    }

    //AddUser didn't add user because its email was null or empty
    @Override
    protected void onNullResponse() {
        Toast.makeText(KiboApplication.getInstance(),
                "User's mail address provided is null or empty, user wasn't added",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onErrorBody(String aJsonString, VolleyError aVolleyError) {
        try {
            // A null body means the failure carried no server payload, so the message falls back
            // to the Volley error text, or to a fixed text when that is missing too.
            if (aJsonString != null) {
                JSONObject serverErrorResp = new JSONObject(aJsonString);
                if (serverErrorResp != null) {
                    if (!serverErrorResp.isNull("description")) {
                        String serverErrorDesc = serverErrorResp.getString("description");
                        String searchStr = "KIBO API ERROR:";
                        if (serverErrorDesc.contains(searchStr)) {
                            // The cut starts one character past the marker's length, dropping the
                            // marker and the separator after it. If the description is the marker,
                            // a space and "Email exists", curMsg becomes "Email exists". When the
                            // marker is absent, no event is posted.
                            String curMsg = serverErrorDesc.substring(searchStr.length() + 1);
                            EventBus.getInstance().post(new BusEventAddUser(false, curMsg));
                        }
                    }
                }
            } else {
                if (aVolleyError != null && aVolleyError.getMessage() != null) {
                    EventBus.getInstance().post(new BusEventAddUser(false, aVolleyError.getMessage()));
                } else {
                    EventBus.getInstance().post(new BusEventAddUser(false, "Network Error"));
                }
            }
        } catch (JSONException e) {
            // A malformed body is only logged, and the retry below is still scheduled.
            LogUtils.logException("JsonRequestAddUser", e);
        }
        // Reached on every error-body path, so each such failure leads to a scheduled retry.
        onOffline();
    }

    @Override
    public void onOffline() {
        SystemUtils2.scheduleRetryAddUser(app);
    }
}
