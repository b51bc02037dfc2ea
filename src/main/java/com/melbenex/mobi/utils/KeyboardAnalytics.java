/*
 * Helpers for analytics payloads: event scores that a stored JSON setting can override, a map read
 * from a comma-separated "key:value" tag manager setting, and flat JSON objects built from string
 * pairs. getKeyboardPackagesJson builds on getKeyboardPackageMap; the other methods stand alone
 * and keep no state.
 */
package com.melbenex.mobi.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.tagmanager.TagManagerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardAnalytics {

    /**
     * The preference holds a JSON object from event name to score text; e.g. {"eventA":"7"} gives
     * 7 for an event named eventA. The event's own score is returned when the preference is
     * absent, is not valid JSON, lacks the name, or holds a value that is not an integer.
     */
    public static int getEventScore(ScoreEvent event) {
        String eventScoresJson = SystemUtils2.getStringPreference("eventsScoresList", "InvalidKey");
        // "InvalidKey" serves only as the marker for an absent preference.
        if (eventScoresJson.equals("InvalidKey")) {
            return event.getScoreValue();
        } else {
            JSONObject eventScoreObject = null;
            try {
                eventScoreObject = new JSONObject(eventScoresJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (eventScoreObject != null) {
                if (!eventScoreObject.has(event.getEventName())) {
                    return event.getScoreValue();
                } else {
                    try {
                        return Integer.parseInt(eventScoreObject.getString(event.getEventName()));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return event.getScoreValue();
    }

    public static JSONArray getKeyboardPackagesJson() {
        // Elements are pieces of the map's string form cut at commas, so an empty map gives a
        // one-element array holding "{}".
        String keyboards = getKeyboardPackageMap().toString();
        String[] keyboardList = keyboards.split(",");

        JSONArray jsonArray = new JSONArray(Arrays.asList(keyboardList));
        return jsonArray;
    }

    /**
     * Arguments are read as key, value, key, value; ("a","1","b","2") gives {"a":"1","b":"2"}. An
     * odd count adds nothing and returns "{}", a repeated key keeps its last value, and a pair
     * whose put fails is logged and skipped.
     */
    public static String buildEventJson(String... params) {
        JSONObject jsonObject = new JSONObject();
        if (params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                try {
                    jsonObject.put(params[i], params[i + 1]);
                } catch (JSONException e) {
                    LogUtils.logException("KeyboardEventUtils", e);
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Returns an empty map when the tag manager is not ready or the setting is empty.
     */
    public static Map<String, String> getKeyboardPackageMap() {
        Map<String, String> keyboardPackages = new HashMap<>();

        // Load keyboard package names from the tag manager config:
        if (TagManagerHelper.isTagManagerReady()) {
            String packageNames = TagManagerHelper.getConfigString("eventsAnalyticsKeyboardPackageNames");
            if (!packageNames.isEmpty()) {
                String[] keyboards = packageNames.split(",");
                for (String keyboard : keyboards) {
                    // Entries without a colon are skipped, and only the first two colon-separated
                    // parts are used, trimmed; a repeated key keeps its last value.
                    String[] keyboardKeyValue = keyboard.split(":");
                    if (keyboardKeyValue.length < 2) {
                        continue;
                    }
                    keyboardPackages.put(keyboardKeyValue[0].trim(), keyboardKeyValue[1].trim());
                }
            }
        }

        return keyboardPackages;
    }
}
