// Stand-in for the Facebook Android SDK's GraphRequest: the "me" request answers with the signed-in device account.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The answer arrives later on the main thread. The email is given only with the "email" permission. */
    public void executeAsync() {
        // Answered locally with no network call, where the SDK sends the request to the Graph API.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError("An active access token must be used")));
                    return;
                }
                String name = accessToken.getAccountName();
                JSONObject me = new JSONObject();
                try {
                    // The id is a name-based UUID of the account name, so an account always gets
                    // the same id, unlike Facebook's user ids.
                    me.put("id", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
                    if (accessToken.hasPermission("email") && name.contains("@")) {
                        me.put("email", name);
                    }
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
                    return;
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
