/*
 * Holds the action names that marketing model alarms and the service pass around, maps alarm
 * extras to actions, keeps the set of actions waiting for Wi-Fi in a string-set preference, and
 * splits a model's word text. The waiting set is copied before each change and written back only
 * when an add or remove actually changed it.
 */
package com.melbenex.mobi.classes.MarketingModel;

import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Action names of MarketingModelIntentService and the set of actions that wait for a Wi-Fi
 * connection (NetworkConnectivityChangeReceiver retries them when Wi-Fi comes up).
 */
public class MarketingModelActionUtils {

    public static final String ACTION_GET = "fire_get_marketing_model";
    public static final String ACTION_UPLOAD = "fire_upload_marketing_model";
    public static final String ACTION_SCHEDULE_GET = "fire_schedule_get_marketing_model";

    /**
     * The preference key holding the set of action names that run once Wi-Fi connects.
     */
    static final String PREF_WAITING_FOR_WIFI = "pref_actions_marketing_model_waiting_for_network_wifi";

    /**
     * The service action for a scheduling alarm's extras: a scheduled get becomes the get that
     * waits for Wi-Fi (the one GetMarketingModelHandler queues); other extras name their action.
     */
    public static String getActionForExtras(String extras) {
        // Example: the extras "fire_get_marketing_model" give ACTION_SCHEDULE_GET, which the
        // service runs only on Wi-Fi. "fire_upload_marketing_model" passes through unchanged.
        if (ACTION_GET.equals(extras)) {
            return ACTION_SCHEDULE_GET;
        }
        return extras;
    }

    public static void addWaitingWifiAction(String action) {
        // The set is copied into a new HashSet, so this code never changes the set returned by the
        // preference store.
        Set<String> actions = new HashSet<String>(
                TrayPreferences.INSTANCE.getStringSet(PREF_WAITING_FOR_WIFI, PrefDefaults.emptySet));
        // Adding an action that is already waiting writes nothing.
        if (actions.add(action)) {
            TrayPreferences.INSTANCE.getEditor().putStringSet(PREF_WAITING_FOR_WIFI, actions);
        }
    }

    /**
     * Package-private: only the service clears an action, once that action runs on Wi-Fi.
     */
    static void removeWaitingWifiAction(String action) {
        Set<String> actions = new HashSet<String>(
                TrayPreferences.INSTANCE.getStringSet(PREF_WAITING_FOR_WIFI, PrefDefaults.emptySet));
        if (actions.remove(action)) {
            TrayPreferences.INSTANCE.getEditor().putStringSet(PREF_WAITING_FOR_WIFI, actions);
        }
    }

    /**
     * Splits the comma-separated words of a marketing model ("buy,sale,") into its non-empty
     * words.
     */
    public static ArrayList<String> splitActions(String text) {
        ArrayList<String> actions = new ArrayList<String>();
        if (text != null) {
            // Example: " buy, sale ,," gives [buy, sale]. Null or empty text gives an empty list.
            for (String word : text.split(",")) {
                String trimmed = word.trim();
                if (!trimmed.isEmpty()) {
                    actions.add(trimmed);
                }
            }
        }
        return actions;
    }
}
