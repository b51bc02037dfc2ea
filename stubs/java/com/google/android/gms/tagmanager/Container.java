// Stand-in for Google Tag Manager's Container (play-services-tagmanager): the key/value pairs of a JSON container.
package com.google.android.gms.tagmanager;

import org.json.JSONException;
import org.json.JSONObject;

public class Container {

    private final JSONObject values;
    private final boolean isDefault;

    private Container(JSONObject values, boolean isDefault) {
        this.values = values;
        this.isDefault = isDefault;
    }

    /**
     * The container read from the app's resources: one JSON object of keys and values. No Tag
     * Manager server can be reached here, so it also stands for the container published there
     * (not the default) when the app prefers that one.
     */
    static Container fromJson(String json, boolean isDefault) throws JSONException {
        return new Container(new JSONObject(json), isDefault);
    }

    /** As Tag Manager does, a missing key gives "". */
    public String getString(String key) {
        return values.optString(key, "");
    }

    public boolean isDefault() {
        return isDefault;
    }
}
