/*
 * Seeds and maintains a tray preference store (TrayPreferences) and feeds it from three sources:
 * defaults inflated from the prefs XML, values migrated from the package-named SharedPreferences
 * file, and remote configuration strings from TagManagerHelper. The shared state that ties these
 * together is a JSON map of key to boolean, stored in the tray under
 * "prefs_changed_by_user_map_json_key". mergeUserChangedPrefs fills it with false entries,
 * markPrefChangedByUser flips entries to true, and applyGtmSettings checks it through
 * isDisabledByUser before each remote write, so a value the user set is not replaced.
 * applyGtmSettings then triggers URL reloads, alarm scheduling and upgrade handling based on the
 * same config strings. Readers such as getClampedIntPref and getVibrationDuration turn stored
 * strings or floats back into bounded ints.
 */
package com.melbenex.mobi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.SeekBarPreference;
import com.melbenex.mobi.SeekBarPreferenceString;
import com.melbenex.mobi.core.ApiUrls;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.tagmanager.TagManagerHelper;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TrayPreferenceManager {

    /**
     * Alias of the tray singleton, used by most readers and writers below. A few methods still
     * reach TrayPreferences.INSTANCE directly; both refer to the same object.
     */
    private static TrayPreferences tray = TrayPreferences.INSTANCE;
    /**
     * These behavior keys may hold their numbers as strings, for example from a seek bar.
     * convertPrefValue uses this list to turn such strings into Floats before they are copied into
     * the tray.
     */
    private static String[] behaviorPrefKeys = new String[]{
            "pref_key_behavior_long_press_duration",
            "pref_key_behavior_press_vibration_duration"};
    private static ArrayList<String> behaviorPrefKeyList = new ArrayList<>(Arrays.asList(behaviorPrefKeys));
    /**
     * Shared by getClampedIntPref and parseLeadingFloat. Because matches() must cover the whole
     * input, the string has to start with a digit. The group keeps only the leading digit run, so
     * "40%" gives 40, "12.5" gives 12, and "-5" or "abc" do not match at all.
     */
    private static Pattern leadingNumberPattern = Pattern.compile("(\\d+).*");
    /**
     * A negative value means "not cached", which makes getVibrationDuration and
     * getLongPressDuration read the tray instead. Within this class these fields are only assigned
     * here.
     */
    private static int cachedVibrationDuration = -1;
    private static int cachedLongPressDuration = -1;

    // PreferenceManager.getDefaultSharedPreferences() returns a SharedPreferences that uses a
    // filename generated as follows.
    private static String prefsFileName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Names the file that PreferenceManager.setDefaultValues fills with the XML defaults. It is
     * kept apart from the user file returned by prefsFileName.
     */
    private static String defaultPrefsFileName(Context context) {
        return context.getPackageName() + "default_preferences";
    }

    /**
     * Opens the package-named SharedPreferences file that held user settings before the tray
     * store. The migration path reads it, and clearPrefs empties it.
     */
    public static SharedPreferences getPrefs() {
        Context appContext = KiboApplication.getInstance();
        // MODE_MULTI_PROCESS makes the file be reloaded from disk when another process has
        // changed it.
        return appContext.getSharedPreferences(TrayPreferenceManager.prefsFileName(appContext), Context.MODE_MULTI_PROCESS);
    }

    /**
     * Opens the private file holding only inflated XML defaults. It acts as the source for
     * loadDefaultPreferencesFromXml and mergeUserChangedPrefs.
     */
    public static SharedPreferences getDefaultPrefs() {
        Context appContext = KiboApplication.getInstance();
        return appContext.getSharedPreferences(TrayPreferenceManager.defaultPrefsFileName(appContext), Context.MODE_PRIVATE);
    }

    /**
     * Returns the tray singleton through the SharedPreferences interface, so the terms-of-use
     * check can use the same getLong call as the older file.
     */
    private static SharedPreferences getStore() {
        KiboApplication.getInstance();
        return TrayPreferences.INSTANCE;
    }

    /**
     * A stored long greater than 0 counts as accepted. A missing key reads as 0, so the check is
     * false.
     */
    public static boolean isTermsOfUseAcceptedInKibo() {
        return getStore().getLong("kibo_terms_of_use_accepted_state", 0) > 0;
    }

    /**
     * Same check as isTermsOfUseAcceptedInKibo, but against the old SharedPreferences file.
     * Comparing the two tells initKiboPreferenceValues whether a migration is pending.
     */
    public static boolean isTermsOfUseAccepted() {
        return getPrefs().getLong("kibo_terms_of_use_accepted_state", 0) > 0;
    }

    /**
     * Chooses one of three start-up paths from the two acceptance flags. Accepted only in the old
     * file means migrate. Accepted in neither means a fresh install that only needs defaults.
     * Accepted in the tray means the tray is already set up, so nothing runs.
     */
    public static void initKiboPreferenceValues() {

        long startTime = System.currentTimeMillis();
        boolean isTermOfUseAcceptedFromSharedPref = isTermsOfUseAccepted();
        boolean isTermsOfUseAcceptedInKibo = isTermsOfUseAcceptedInKibo();
        Log.d("AAA_map_test", "onSetInitialValuesToKiboSharedPreference() isTermOfUse delta1 = " + (System.currentTimeMillis() - startTime));

        Log.d("AAA_map", "isTermOfUseAcceptedFromSharedPref=" + isTermOfUseAcceptedFromSharedPref);
        Log.d("AAA_map", "isTermOfUseAcceptedFromKiboSharedPref=" + isTermsOfUseAcceptedInKibo);
        // Migration path. The acceptance value is copied into the tray and into its cache first,
        // so that isTermsOfUseAcceptedInKibo reports true from now on.
        if (isTermOfUseAcceptedFromSharedPref && !isTermsOfUseAcceptedInKibo) {
            long tou = getPrefs().getLong("kibo_terms_of_use_accepted_state", 0);
            getStore().edit().putLong("kibo_terms_of_use_accepted_state", tou);
            TrayPreferences.INSTANCE.cacheValue("kibo_terms_of_use_accepted_state", tou);

            boolean isEnableKeyboard = SystemUtils2.isInputMethodEnabled(KiboApplication.getInstance());
            Log.d("AAA_map", "isEnableKeyboard=" + isEnableKeyboard);

            // The install-settings flag is given the same acceptance value only when the app's
            // input method is already enabled in the system.
            if (isEnableKeyboard) {
                getStore().edit().putLong("kibo_install_settings_done", tou);
                TrayPreferences.INSTANCE.cacheValue("kibo_install_settings_done", tou);
            }

            // The order matters. Defaults go in first and the old user values are written over
            // them. mergeUserChangedPrefs must come last because it ends with clearPrefs, which
            // would empty the old file before migratePreferencesToTray could read it.
            loadDefaultPreferencesFromXml();
            migratePreferencesToTray();
            mergeUserChangedPrefs();
        } else if (!isTermsOfUseAcceptedInKibo && !isTermOfUseAcceptedFromSharedPref) {
            loadDefaultPreferencesFromXml();
            mergeUserChangedPrefs();
        }
        Log.d("AAA_map_test", "onSetInitialValuesToKiboSharedPreference() delta = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * commit() writes both files out synchronously. Both the old user file and the defaults file
     * are emptied, and the tray is left untouched.
     */
    public static void clearPrefs() {
        getPrefs().edit().clear().commit();
        getDefaultPrefs().edit().clear().commit();
    }

    /**
     * Copies every XML default into the tray without caching the values, unlike
     * migratePreferencesToTray.
     */
    public static void loadDefaultPreferencesFromXml() {
        long startTime = System.currentTimeMillis();

        Context context = KiboApplication.getInstance();
        // These two preference types are constructed once with a null attribute set before the XML
        // is inflated by setDefaultValues.
        new SeekBarPreference(KiboApplication.getInstance(), null);
        new SeekBarPreferenceString(KiboApplication.getInstance(), null);

        // Passing readAgain=true makes Android inflate the XML even if defaults were applied
        // before. Values go into the defaults file only for keys it does not already hold.
        PreferenceManager.setDefaultValues(context, defaultPrefsFileName(context), Context.MODE_PRIVATE, AppResources.xml.prefs, true);
        TrayEditor editor = TrayPreferences.INSTANCE.getEditor();
        SharedPreferences pref = getDefaultPrefs();
        Map<String, ?> allEntries = pref.getAll();


        Log.d("AAA_map_Default_values", "allEntries.SIZE=" + allEntries.size());
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only the two behavior keys are turned from strings into Floats. For example "50"
            // becomes 50.0f, so the tray stores a number that getFloatAsInt can later read back.
            value = convertPrefValue(key, value);
            Log.d("AAA_map_Default_values", key + ": " + value.toString() + ", " + value.getClass().getSimpleName());
            editor.putValue(key, value);
        }

        Log.d("AAA_map_test", "loadDefaultPreferenceFromXml delta = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Copies every entry of the old user file into the tray, converting the behavior keys. Each
     * value is also placed in the tray's cache so that reads later in the same start-up see it. It
     * is meant to run before clearPrefs empties that file.
     */
    public static void migratePreferencesToTray() {
        long startTime = System.currentTimeMillis();

        TrayEditor editor = TrayPreferences.INSTANCE.getEditor();
        SharedPreferences pref = getPrefs();
        Map<String, ?> allEntries = pref.getAll();

        Log.d("AAA_map_Default_values", "migratePreferencesToTray allEntries.SIZE=" + allEntries.size());
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            value = convertPrefValue(key, value);

            Log.d("AAA_map_Default_values", "migratePreferencesToTray  " + key + ": " + value.toString() + ", " + value.getClass().getSimpleName());
            editor.putValue(key, value);
            TrayPreferences.INSTANCE.cacheValue(key, value);
        }

        Log.d("AAA_map_test", "migratePreferencesToTray delta = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Writes a default into the tray for each XML key not yet in the changed-by-user map and
     * records it there as false. Keys already in the map keep their tray value, whether it is true
     * or false. It finishes by saving the map and clearing both SharedPreferences files.
     */
    public static void mergeUserChangedPrefs() {
        String mapStr = tray.getString("prefs_changed_by_user_map_json_key", "");
        Map<String, Boolean> changedByUserMap = new HashMap<String, Boolean>();
        try {
            // On a first run the stored string is the "" default, and new JSONObject("") throws
            // JSONException. The map then stays empty and every default key is written.
            JSONObject json = new JSONObject(mapStr);
            changedByUserMap = jsonToBooleanMap(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Context context = KiboApplication.getInstance();
        // The defaults file is inflated again here so that the method works on its own and not
        // only after loadDefaultPreferencesFromXml.
        PreferenceManager.setDefaultValues(context, defaultPrefsFileName(context), Context.MODE_PRIVATE, AppResources.xml.prefs, true);
        TrayEditor editor = TrayPreferences.INSTANCE.getEditor();
        SharedPreferences pref = getDefaultPrefs();

        Map<String, ?> allEntries = pref.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            if (!changedByUserMap.containsKey(key)) {
                Object value = entry.getValue();
                value = convertPrefValue(key, value);
                editor.putValue(key, value);
                changedByUserMap.put(key, false);
            }
        }

        saveChangedByUserMap(changedByUserMap);
        // Runs after the map is saved. From this point the tray is the only holder of these
        // values.
        clearPrefs();
    }

    /**
     * Serialises the map through booleanMapToJson. The JSON string is both written through the
     * tray editor and cached, so the next getChangedByUserMap in the same process sees it.
     */
    public static void saveChangedByUserMap(Map<String, Boolean> changedByUserMap) {
        JSONObject json = booleanMapToJson(changedByUserMap);
        tray.getEditor().putString("prefs_changed_by_user_map_json_key", json.toString());
        tray.cacheValue("prefs_changed_by_user_map_json_key", json.toString());
    }

    /**
     * Returns an empty map when nothing is stored or the JSON does not parse. With an empty map
     * isDisabledByUser returns true for every key, so all remote values may be written.
     */
    public static Map<String, Boolean> getChangedByUserMap() {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        String mapStr = tray.getString("prefs_changed_by_user_map_json_key", "");
        Log.d("AAA_map_pref", "GTM getMapSettingsPrefsKeyString() = " + mapStr);
        try {
            JSONObject json = new JSONObject(mapStr);
            map = jsonToBooleanMap(json);
        } catch (JSONException e) {
            LogUtils.logException("KiboTrayPreferenceManager", e);
            e.printStackTrace();
        }
        Log.d("AAA_map_pref", "GTM getMapSettingsPrefsKeyString() map.size = " + map.size());
        return map;
    }

    /**
     * Flips a key to true only when it is already in the map with false. A missing key, a key
     * already true, or an unparsable stored map (logged) leaves everything unchanged, so keys
     * never seeded by mergeUserChangedPrefs are not tracked.
     */
    public static void markPrefChangedByUser(String key) {
        String mapStr = tray.getString("prefs_changed_by_user_map_json_key", "");
        try {
            JSONObject json = new JSONObject(mapStr);
            Map map = jsonToBooleanMap(json);
            if (map.containsKey(key) && !((Boolean) map.get(key)).booleanValue()) {
                map.put(key, true);
                saveChangedByUserMap(map);
            }
        } catch (JSONException e) {
            LogUtils.logException("KiboTrayPreferenceManager", e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps only entries that org.json's getBoolean accepts, which are booleans and the strings
     * "true"/"false" in any case. Other values are logged and dropped, so the result can have
     * fewer keys than the JSON.
     */
    public static Map jsonToBooleanMap(JSONObject jObject) {
        Map map = new HashMap<String, Boolean>();
        Iterator<String> jit = jObject.keys();
        while (jit.hasNext()) {
            String key = jit.next();
            try {
                boolean val = jObject.getBoolean(key);
                map.put(key, val);
            } catch (JSONException e) {
                LogUtils.logException("KiboTrayPreferenceManager", e);
            }
        }
        return map;
    }

    /**
     * Builds the JSON object straight from the map's entries; jsonToBooleanMap reverses it.
     */
    public static JSONObject booleanMapToJson(Map map) {
        return new JSONObject(map);
    }

    // Special prefs carry string but handle as numbers; other prefs have correct types.
    public static Object convertPrefValue(String key, Object value) {
        if (behaviorPrefKeyList.contains(key) && value instanceof String) {
            return parseLeadingFloat((String) value);
        } else {
            return value;
        }
    }

    /**
     * Hands applyGtmSettings to the application executor so the config reads and pref writes
     * happen off the calling thread.
     */
    public static void refreshScheduledTasks() {
        KiboApplication.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                applyGtmSettings();
            }
        });
    }

    /**
     * Does nothing until TagManagerHelper reports it is ready. An empty config string is treated
     * as "not provided": the matching put is skipped and so is any side effect gated on it.
     * Otherwise each value goes through a putIfEnabled helper, so keys the user changed keep their
     * values.
     */
    public static void applyGtmSettings() {
        if (TagManagerHelper.isTagManagerReady()) {
            // Keys read through withInstallationSuffix may resolve to an "_install" or "_upgrade"
            // variant. The value is still stored under the unsuffixed key further down. For
            // example, auto completion is read from the suffixed config key and written to
            // "check_box_key_behavior_auto_completion_partial_word".
            String completionPredictionEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("enableCompletionPrediction"));
            String autoCompletionEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("check_box_key_behavior_auto_completion"));
            String autoCorrectionEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("check_box_key_behavior_auto_correction"));
            String autoCapEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("check_box_key_behavior_auto_cap"));
            String autoSpacingEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("check_box_key_behavior_auto_spacing"));
            String autoPunctuationEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("check_box_key_behavior_auto_punctuation"));
            String swipeEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("enableSwipeInput"));
            String storeEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("enableStore"));
            // A registered debug device always sees the store as enabled, whatever the config
            // says.
            if (SystemUtils2.isDebugDeviceRegistered()) {
                storeEnabled = "true";
            }
            // The notification flag is set only when this update switches the store from disabled
            // (in the tray) to enabled. The "gtm_already_received" check keeps a first-ever config
            // delivery from raising it.
            boolean isStoreEnabledInTray = tray.getBoolean("enableStore", PrefDefaults.storeEnabled);
            if (!storeEnabled.isEmpty() && Boolean.valueOf(storeEnabled).booleanValue() && !isStoreEnabledInTray
                    && tray.getBoolean("gtm_already_received", false)) {
                setBooleanPref("should_show_theme_store_notification", true);
            }
            String installManagerEvents = TagManagerHelper.getConfigString("installManagerEvents");
            String kiboAppEvents = TagManagerHelper.getConfigString("kiboAppEvents");
            String kiboAppNewsItemEvents = TagManagerHelper.getConfigString("kiboAppNewsItemEvents");
            String tutorialEvents = TagManagerHelper.getConfigString("tutorialEvents");
            String settingsEvents = TagManagerHelper.getConfigString("settingsEvents");
            String keyboardEvents = TagManagerHelper.getConfigString("keyboardEvents");
            String shareAndWinEvents = TagManagerHelper.getConfigString("ShareAndWinEvents");
            String storeEvents = TagManagerHelper.getConfigString("storeEvents");
            String keyboardMenuEvents = TagManagerHelper.getConfigString("keyboardMenuEvents");
            String searchBarEvents = TagManagerHelper.getConfigString("yahooSearchBarEvents");
            String marketingModelEvents = TagManagerHelper.getConfigString("MarketingModelEvents");
            String eventsScoresList = TagManagerHelper.getConfigString("eventsScoresList");
            String widgetEvents = TagManagerHelper.getConfigString("widgetEvents");
            String feedBannerTimeIntervalString = TagManagerHelper.getConfigString("feedBannerTimeTillNextAppearanceInterval");
            String yahooEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("config_should_enable_yahoo"));
            String searchBarEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("switch_preference_enable_search_bar"));
            String yahooFeedEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("config_should_enable_yahoo_feed"));
            String searchBarFeedEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("switch_preference_enable_search_bar_feed"));
            String yahooWidgetEnabled = TagManagerHelper.getConfigString(withInstallationSuffix("config_should_enable_yahoo_widget"));

            TagManagerHelper.getConfigString("feedNavigationConfig");
            String gryphonetEnabled = TagManagerHelper.getConfigString("enableGryphonet");
            String gtmFeedNavagationEnabled = TagManagerHelper.getConfigString("gtmFeedNavagationEnabled");
            String gtmEnableMopub = TagManagerHelper.getConfigString("gtmMopubEnabled");

            String gtmDelSystemsUrl = TagManagerHelper.getConfigString("delSystemsUrl");
            String gtmDelSystemsUploadUserModel = TagManagerHelper.getConfigString("delSystemsUploadUserModelUrl");
            String yahooSupportedCountries = TagManagerHelper.getConfigString("yahooSupportedCountries");
            String gtmEnableStumbleUpon = TagManagerHelper.getConfigString("enableSimilarWeb");
            String isSpecialBackgroundStore = TagManagerHelper.getConfigString("isSpecialBackgroundStore");
            String gtmSendingGcmRegistration = TagManagerHelper.getConfigString("enableSendingGcmRegistration");
            String widgetEnabled = TagManagerHelper.getConfigString("enableWidget");
            String numOfWidgetNewsItems = TagManagerHelper.getConfigString("numOfWidgetNewsItems");
            String minutesForNextWidgetNewsUpdate = TagManagerHelper.getConfigString("minsTillNextWidgetNewsUpdate");

            String gtmNewsService = TagManagerHelper.getConfigString("urlNewsBase");
            String gtmRegistrationService = TagManagerHelper.getConfigString("urlRegistrationBase");
            String gtmApiVersion = TagManagerHelper.getConfigString("apiVersion");
            String gtmManageStoreMenuCategories = TagManagerHelper.getConfigString("storeMenuCategories");
            String gtmKeyboardMenuItems = TagManagerHelper.getConfigString(FeedWidgetHelper.toFeedKey("keyboardMenuItems"));

            String gtmEnableUploadUserModel = TagManagerHelper.getConfigString("enableUploadUserModel");
            String gtmMinsUploadUserModel = TagManagerHelper.getConfigString("minsTimeIntervalToUploadUserModel");
            String gtmEnableUploadMarketingModelSearchField = TagManagerHelper.getConfigString("enableUploadMarketingModelSearchField");
            String gtmMinsUploadMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalToUploadMarketingModel");
            String gtmEnableGetMarketingModel = TagManagerHelper.getConfigString("enableGetMarketingModel");
            String gmtMinsGetMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalToGetMarketingModel");
            String gtmRetryGetMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalRetryGetMarketingModel");
            String gtmRetryUploadMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalRetryUploadMarketingModel");
            String gtmRetryScheduledGetMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalRetryScheduleGetMarketingModel");
            String gtmRetryScheduledUploadMarketingModel = TagManagerHelper.getConfigString("minsTimeIntervalRetryScheduleUploadMarketingModel");
            String gtmUrlGetMarketingModel = TagManagerHelper.getConfigString("urlGetMarketingModel");
            String gtmUrlUploadMarketingModel = TagManagerHelper.getConfigString("urlUploadMarketingModel");
            String gtmShowStoreNewLabel = TagManagerHelper.getConfigString("showStoreWelcomeScreen");

            String glideCacheSizeFeed = TagManagerHelper.getConfigString("glideCacheSizeFeed");
            String isAdsOnlyBrand = TagManagerHelper.getConfigString("isAdsOnlyBrand");

            // This map is read once and used for every put below. Boolean.valueOf yields true only
            // for "true" in any case, so any other non-empty string writes false.
            Map<String, Boolean> mapSettings = TrayPreferenceManager.getChangedByUserMap();
            putIfEnabledBoolean(!completionPredictionEnabled.isEmpty(), mapSettings, "enableCompletionPrediction", Boolean.valueOf(completionPredictionEnabled).booleanValue());
            putIfEnabledBoolean(!autoCompletionEnabled.isEmpty(), mapSettings, "check_box_key_behavior_auto_completion_partial_word", Boolean.valueOf(autoCompletionEnabled).booleanValue());
            putIfEnabledBoolean(!autoCorrectionEnabled.isEmpty(), mapSettings, "check_box_key_behavior_auto_correction", Boolean.valueOf(autoCorrectionEnabled).booleanValue());
            putIfEnabledBoolean(!autoCapEnabled.isEmpty(), mapSettings, "check_box_key_behavior_auto_cap", Boolean.valueOf(autoCapEnabled).booleanValue());
            putIfEnabledBoolean(!autoSpacingEnabled.isEmpty(), mapSettings, "check_box_key_behavior_auto_spacing", Boolean.valueOf(autoSpacingEnabled).booleanValue());
            putIfEnabledBoolean(!autoPunctuationEnabled.isEmpty(), mapSettings, "check_box_key_behavior_auto_punctuation", Boolean.valueOf(autoPunctuationEnabled).booleanValue());

            putIfEnabledString(!installManagerEvents.isEmpty(), mapSettings, "installManagerEvents", installManagerEvents);
            putIfEnabledString(!kiboAppEvents.isEmpty(), mapSettings, "kiboAppEvents", kiboAppEvents);
            putIfEnabledString(!kiboAppNewsItemEvents.isEmpty(), mapSettings, "kiboAppNewsItemEvents", kiboAppNewsItemEvents);
            putIfEnabledString(!tutorialEvents.isEmpty(), mapSettings, "tutorialEvents", tutorialEvents);
            putIfEnabledString(!searchBarEvents.isEmpty(), mapSettings, "yahooSearchBarEvents", searchBarEvents);
            putIfEnabledString(!marketingModelEvents.isEmpty(), mapSettings, "MarketingModelEvents", marketingModelEvents);
            putIfEnabledString(!eventsScoresList.isEmpty(), mapSettings, "eventsScoresList", eventsScoresList);

            putIfEnabledString(!settingsEvents.isEmpty(), mapSettings, "settingsEvents", settingsEvents);
            putIfEnabledString(!keyboardEvents.isEmpty(), mapSettings, "keyboardEvents", keyboardEvents);
            putIfEnabledString(!shareAndWinEvents.isEmpty(), mapSettings, "ShareAndWinEvents", shareAndWinEvents);
            putIfEnabledString(!storeEvents.isEmpty(), mapSettings, "storeEvents", storeEvents);
            putIfEnabledString(!keyboardMenuEvents.isEmpty(), mapSettings, "keyboardMenuEvents", keyboardMenuEvents);
            putIfEnabledString(!widgetEvents.isEmpty(), mapSettings, "widgetEvents", widgetEvents);
            putIfEnabledString(!feedBannerTimeIntervalString.isEmpty(), mapSettings,
                    "feedBannerTimeTillNextAppearanceInterval", feedBannerTimeIntervalString);

            putIfEnabledBoolean(!swipeEnabled.isEmpty(), mapSettings, "enableSwipeInput", Boolean.valueOf(swipeEnabled).booleanValue());

            putIfEnabledBoolean(!yahooEnabled.isEmpty(), mapSettings, "config_should_enable_yahoo", Boolean.valueOf(yahooEnabled).booleanValue());
            putIfEnabledBoolean(!yahooWidgetEnabled.isEmpty(), mapSettings, "config_should_enable_yahoo_widget", Boolean.valueOf(yahooWidgetEnabled).booleanValue());
            putIfEnabledBoolean(!searchBarEnabled.isEmpty(), mapSettings, "switch_preference_enable_search_bar", Boolean.valueOf(searchBarEnabled).booleanValue());
            putIfEnabledBoolean(!yahooFeedEnabled.isEmpty(), mapSettings, "config_should_enable_yahoo_feed", Boolean.valueOf(yahooFeedEnabled).booleanValue());
            putIfEnabledBoolean(!searchBarFeedEnabled.isEmpty(), mapSettings, "switch_preference_enable_search_bar_feed", Boolean.valueOf(searchBarFeedEnabled).booleanValue());
            putIfEnabledBoolean(!storeEnabled.isEmpty(), mapSettings, "enableStore", Boolean.valueOf(storeEnabled).booleanValue());
            putIfEnabledBoolean(!gryphonetEnabled.isEmpty(), mapSettings, "enableGryphonet", Boolean.valueOf(gryphonetEnabled).booleanValue());

            putIfEnabledString(!gtmDelSystemsUrl.isEmpty(), mapSettings, "delSystemsUrl", gtmDelSystemsUrl);
            putIfEnabledString(!gtmDelSystemsUploadUserModel.isEmpty(), mapSettings, "delSystemsUploadUserModelUrl", gtmDelSystemsUploadUserModel);
            putIfEnabledString(!yahooSupportedCountries.isEmpty(), mapSettings, "yahooSupportedCountries", yahooSupportedCountries);

            putIfEnabledBoolean(!gtmEnableStumbleUpon.isEmpty(), mapSettings, "enableSimilarWeb", Boolean.valueOf(gtmEnableStumbleUpon).booleanValue());
            putIfEnabledBoolean(!gtmEnableUploadUserModel.isEmpty(), mapSettings, "enableUploadUserModel", Boolean.valueOf(gtmEnableUploadUserModel).booleanValue());
            putIfEnabledBoolean(!isSpecialBackgroundStore.isEmpty(), mapSettings, "isSpecialBackgroundStore", Boolean.valueOf(isSpecialBackgroundStore).booleanValue());
            putIfEnabledString(!gtmSendingGcmRegistration.isEmpty(), mapSettings, "enableSendingGcmRegistration", gtmSendingGcmRegistration);
            putIfEnabledBoolean(!widgetEnabled.isEmpty(), mapSettings, "enableWidget", Boolean.valueOf(widgetEnabled).booleanValue());
            // putIfEnabledTyped parses the string as the given type. A non-numeric value for an
            // Integer or Long key throws NumberFormatException out of this method, and the writes
            // and side effects after it do not run.
            putIfEnabledTyped(!numOfWidgetNewsItems.isEmpty(), mapSettings, "numOfWidgetNewsItems", numOfWidgetNewsItems, Integer.class);
            putIfEnabledTyped(!minutesForNextWidgetNewsUpdate.isEmpty(), mapSettings, "minsTillNextWidgetNewsUpdate", minutesForNextWidgetNewsUpdate, Long.class);
            putIfEnabledString(!gtmNewsService.isEmpty(), mapSettings, "urlNewsBase", gtmNewsService);
            putIfEnabledString(!gtmRegistrationService.isEmpty(), mapSettings, "urlRegistrationBase", gtmRegistrationService);
            putIfEnabledString(!gtmApiVersion.isEmpty(), mapSettings, "apiVersion", gtmApiVersion);
            putIfEnabledString(!gtmManageStoreMenuCategories.isEmpty(), mapSettings, "storeMenuCategories", gtmManageStoreMenuCategories);
            putIfEnabledString(!gtmKeyboardMenuItems.isEmpty(), mapSettings, "keyboardMenuItems", gtmKeyboardMenuItems);
            putIfEnabledTyped(!gtmMinsUploadUserModel.isEmpty(), mapSettings, "minsTimeIntervalToUploadUserModel", gtmMinsUploadUserModel, Long.class);
            putIfEnabledTyped(!gtmUrlGetMarketingModel.isEmpty(), mapSettings, "urlGetMarketingModel", gtmUrlGetMarketingModel, String.class);
            putIfEnabledTyped(!gtmUrlUploadMarketingModel.isEmpty(), mapSettings, "urlUploadMarketingModel", gtmUrlUploadMarketingModel, String.class);
            putIfEnabledTyped(!gtmMinsUploadMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalToUploadMarketingModel", gtmMinsUploadMarketingModel, Long.class);
            putIfEnabledTyped(!gtmEnableUploadMarketingModelSearchField.isEmpty(), mapSettings, "enableUploadMarketingModelSearchField", gtmEnableUploadMarketingModelSearchField, Boolean.class);
            putIfEnabledTyped(!gmtMinsGetMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalToGetMarketingModel", gmtMinsGetMarketingModel, Long.class);
            putIfEnabledTyped(!gtmEnableGetMarketingModel.isEmpty(), mapSettings, "enableGetMarketingModel", gtmEnableGetMarketingModel, Boolean.class);
            putIfEnabledTyped(!gtmRetryGetMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalRetryGetMarketingModel", gtmRetryGetMarketingModel, Long.class);
            putIfEnabledTyped(!gtmRetryUploadMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalRetryUploadMarketingModel", gtmRetryUploadMarketingModel, Long.class);
            putIfEnabledTyped(!gtmRetryScheduledGetMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalRetryScheduleGetMarketingModel", gtmRetryScheduledGetMarketingModel, Long.class);
            putIfEnabledTyped(!gtmRetryScheduledUploadMarketingModel.isEmpty(), mapSettings, "minsTimeIntervalRetryScheduleUploadMarketingModel", gtmRetryScheduledUploadMarketingModel, Long.class);
            putIfEnabledTyped(!gtmShowStoreNewLabel.isEmpty(), mapSettings, "showStoreWelcomeScreen", gtmShowStoreNewLabel, Boolean.class);
            putIfEnabledString(!glideCacheSizeFeed.isEmpty(), mapSettings, "glideCacheSizeFeed", glideCacheSizeFeed);

            putIfEnabledBoolean(!isAdsOnlyBrand.isEmpty(), mapSettings, "isAdsOnlyBrand", Boolean.valueOf(isAdsOnlyBrand).booleanValue());

            putIfEnabledTyped(!gtmFeedNavagationEnabled.isEmpty(), mapSettings, "gtmFeedNavagationEnabled", gtmFeedNavagationEnabled, Boolean.class);
            putIfEnabledTyped(!gtmEnableMopub.isEmpty(), mapSettings, "gtmMopubEnabled", gtmEnableMopub, Boolean.class);

            // The side effects below run after all tray writes. Each one is gated on its own
            // config string, not on whether the put above actually happened.
            if (!gryphonetEnabled.isEmpty() && Boolean.valueOf(gryphonetEnabled).booleanValue()) {
                KiboApplication.getInstance().checkWidgetUpdate();
            }

            FeedWidgetHelper.applyNavigationConfig();

            if (!gtmEnableStumbleUpon.isEmpty() && Boolean.valueOf(gtmEnableStumbleUpon).booleanValue()) {
                KiboApplication.getInstance().initFeedSettings();
            }
            if (!gtmNewsService.isEmpty()) {
                ApiUrls.loadNewsBaseUrl();
            }
            if (!gtmRegistrationService.isEmpty()) {
                ApiUrls.loadRegistrationBaseUrl();
            }
            if (!gtmApiVersion.isEmpty()) {
                ApiUrls.loadApiVersion();
            }
            if (!gtmSendingGcmRegistration.isEmpty() && Boolean.valueOf(gtmSendingGcmRegistration).booleanValue()) {
                KiboApplication.getInstance().registerGcm();
            }

            // Three cases. Empty leaves any existing alarm as it is. "true" schedules the upload
            // alarm only if none is set, which avoids a second alarm. Any other value cancels it.
            if (!gtmEnableUploadUserModel.isEmpty()) {
                if (Boolean.valueOf(gtmEnableUploadUserModel).booleanValue()) {
                    if (!SystemUtils2.isUploadUserModelAlarmSet()) {
                        SystemUtils2.scheduleUploadUserModel();
                        Log.d("uploading", "!SystemUtils.isScheduleAlarmSet(): SystemUtils.setScheduleAlarmUploadFiles();");
                    } else {
                        Log.d("uploading", "SystemUtils.isScheduleAlarmSet(): NOT setting new Alarm");
                    }
                } else {
                    Log.d("uploading", "SystemUtils.cancelAlarmUploadFiles();");
                    SystemUtils2.cancelUploadUserModelAlarm();
                }
            } else {
                Log.d("uploading", "gtmEnableUploadUserModel.isEmpty()");
            }
            scheduleGetMarketingModelAlarm(gtmEnableGetMarketingModel);
            scheduleUploadMarketingModelAlarm(gtmEnableUploadMarketingModelSearchField);
            // Runs the upgrade tasks after the config-driven writes, so the notification flag set
            // by handleAppUpgrade is not lost to the writes above.
            runGtmPostUpdate();

            // Run app upgrade tasks
            handleAppUpgrade();
            // The flavor activity is switched using the raw "enableWidget" config. An empty or
            // missing value parses as false, so the activity is disabled in that case.
            SystemUtils2.setFlavorActivityEnabled(Boolean.parseBoolean(
                    TagManagerHelper.getConfigString("enableWidget")));
        }
    }

    /**
     * Same three-way rule as the user-model upload alarm: empty means no change, "true" schedules
     * only if no alarm is set yet, and anything else cancels the alarm.
     */
    public static void scheduleGetMarketingModelAlarm(String gtmEnableGetMarketingModel) {
        Log.d("AAA_mm", "handleGetMarketingModelAfterGtmUpdate gtmEnableGetMarketingModel = " + gtmEnableGetMarketingModel);
        if (!gtmEnableGetMarketingModel.isEmpty()) {
            if (Boolean.valueOf(gtmEnableGetMarketingModel).booleanValue()) {
                if (!SystemUtils2.isGetMarketingModelAlarmSet()) {
                    SystemUtils2.scheduleMarketingModelFiles("fire_get_marketing_model", false);
                    Log.d("AAA_mm", "GTM !SystemUtils.isGetMarketingModelAlarmSet(): SystemUtils.setScheduleAlarmUploadFiles();");
                } else {
                    Log.d("AAA_mm", "GTM SystemUtils.isGetMarketingModelAlarmSet(): NO NEED setting new Alarm");
                }
            } else {
                Log.d("AAA_mm", "SystemUtils.cancelAlarmUploadMarketingModelFiles();");
                SystemUtils2.cancelGetMarketingModelAlarm();
            }
        }
    }

    /**
     * Mirrors scheduleGetMarketingModelAlarm but for the upload alarm, and it schedules with the
     * "fire_upload_marketing_model" action.
     */
    public static void scheduleUploadMarketingModelAlarm(String gtmEnableUploadMarketingModelSearchField) {
        Log.d("AAA_mm", "handleUploadMarketingModelAfterGtmUpdate gtmEnableUploadMarketingModelSearchField = " + gtmEnableUploadMarketingModelSearchField);
        if (!gtmEnableUploadMarketingModelSearchField.isEmpty()) {
            if (Boolean.valueOf(gtmEnableUploadMarketingModelSearchField).booleanValue()) {
                if (!SystemUtils2.isUploadMarketingModelAlarmSet()) {
                    SystemUtils2.scheduleMarketingModelFiles("fire_upload_marketing_model", false);
                    Log.d("AAA_mm", "GTM !SystemUtils.isUploadMarketingModelFileAlarmSet(): SystemUtils.setScheduleAlarmUploadMarketingModelFiles();");
                } else {
                    Log.d("AAA_mm", "GTM SystemUtils.isUploadMarketingModelFileAlarmSet(): NO NEED setting new Alarm");
                }
            } else {
                Log.d("AAA_mm", "SystemUtils.cancelAlarmUploadMarketingModelFiles();");
                SystemUtils2.cancelUploadMarketingModelAlarm();
            }
        }
    }

    /**
     * Picks which config key variant to read, based on the tray's InstallationProcessMode, which
     * defaults to "_upgrade". In upgrade mode "enableStore" becomes "enableStore_upgrade" only if
     * the config holds "enableStore_is_upgrade_relevant" as "true". In "_install" mode it is
     * always "enableStore_install". Any other mode, or an upgrade key that is not relevant,
     * returns the key unchanged.
     */
    public static String withInstallationSuffix(String key) {
        String InstallationProcessMode = TrayPreferences.INSTANCE.getString("InstallationProcessMode", "_upgrade");
        String suffix = "";
        if (InstallationProcessMode.equals("_upgrade")) {
            String isUpgradeRelevant = TagManagerHelper.getConfigString(key + "_is_upgrade_relevant");
            if (Boolean.valueOf(isUpgradeRelevant).booleanValue()) {
                return key + "_upgrade";
            }
        } else if (InstallationProcessMode.equals("_install")) {
            return key + "_install";
        }
        return key + suffix;
    }

    /**
     * Runs at most once per raise of "app_upgraded". The flag is cleared as the last step, so the
     * next call skips the block.
     */
    public static void handleAppUpgrade() {
        // Handle upgrade task flags
        if (tray.getBoolean("app_upgraded", false)) {
            setBooleanPref("should_show_theme_store_notification", true);
            SystemUtils2.startGetConfiguration(KiboApplication.getInstance());
            fixSoundVolumeType();
            setBooleanPref("app_upgraded", false);
        }
    }

    /**
     * Called from applyGtmSettings after the config writes; it only forwards to SystemUtils2 with
     * the application context.
     */
    public static void runGtmPostUpdate() {
        SystemUtils2.showThemeStoreNotification(KiboApplication.getInstance());
    }

    // Prevent class cast exception for sound volume
    public static void fixSoundVolumeType() {
        // The read is done only to find out whether the stored value has the float type. If the
        // tray throws ClassCastException, the value is overwritten with the 0.1f default so later
        // getFloat calls succeed.
        try {
            tray.getFloat("pref_key_behavior_sound_volume", 0.1f);
        } catch (ClassCastException e) {
            LogUtils.logDebug("ClassCastException when trying to get pref_key_behavior_sound_volume as a float. e = " + e.toString());
            LoggerProvider.getLogger().error("KiboPrefsManager",
                    "ClassCastException when trying to get pref_key_behavior_sound_volume as a float. e = " + e.toString());
            TrayPreferences.INSTANCE.getEditor().putFloat("pref_key_behavior_sound_volume", 0.1f);
        }
    }

    /**
     * To TrayPreferences Editor -->
     */
    public static void setStringPref(String key, String value){
        tray.getEditor().putString(key,value);
    }
    public static void setIntPref(String key, int value){tray.getEditor().putInt(key,value); }
    public static void setLongPref(String key, long value){
        tray.getEditor().putLong(key,value);
    }
    public static void setBooleanPref(String key, boolean value){
        tray.getEditor().putBoolean(key,value);
    }
    public static void setFloatPref(String key, float value){
        tray.getEditor().putFloat(key,value);
    }

    // will only update the tray if updatedFromGmt is true and the user has not changed the key
    public static void putIfEnabledString(boolean updatedFromGmt, Map<String, Boolean> changedByUserMap, String key, String value) {
        if (updatedFromGmt && isDisabledByUser(changedByUserMap, key)) {
            setStringPref(key, value);
        }
    }

    public static void putIfEnabledBoolean(boolean updatedFromGmt, Map<String, Boolean> changedByUserMap, String key, boolean value) {
        if (updatedFromGmt && isDisabledByUser(changedByUserMap, key)) {
            setBooleanPref(key, value);
        }
    }

    /**
     * Converts the string to the requested type before writing; for example "5" with Integer.class
     * becomes setIntPref(key, 5). A type other than the five handled writes nothing. For
     * Boolean.class any string other than "true" stores false.
     */
    public static void putIfEnabledTyped(boolean updatedFromGmt, Map<String, Boolean> changedByUserMap, String key, String value, Class<?> prefType) {
        if (updatedFromGmt && isDisabledByUser(changedByUserMap, key)) {
            if (prefType == Boolean.class) {
                setBooleanPref(key, Boolean.valueOf(value).booleanValue());
            } else if (prefType == String.class) {
                setStringPref(key, value);
            } else if (prefType == Integer.class) {
                setIntPref(key, Integer.valueOf(value).intValue());
            } else if (prefType == Long.class) {
                setLongPref(key, Long.valueOf(value).longValue());
            } else if (prefType == Float.class) {
                setFloatPref(key, Float.valueOf(value).floatValue());
            }
        }
    }

    // returning true means that the user has not changed this value, so it may be overridden
    public static boolean isDisabledByUser(Map<String, Boolean> changedByUserMap, String key) {
        // A key missing from the map counts as unchanged. A key present with true blocks remote
        // overrides.
        return (!changedByUserMap.containsKey(key) || !changedByUserMap.get(key).booleanValue());
    }

    /**
     * Reads a percentage-like string and clamps it to 15..75. For example "40%" gives 40, "90"
     * gives 75, and "abc" fails the match, becomes 0 and then 15. A digit run too long for an int
     * makes Integer.parseInt throw NumberFormatException.
     */
    private static int getClampedIntPref(String key, String defaultValue) {
        String value = tray.getString(key, defaultValue);
        Matcher matcher = leadingNumberPattern.matcher(value);
        int val = 0;
        if (matcher.matches()) {
            val = Integer.parseInt(matcher.group(1));
        }

        int min = 15;
        val = val >= min ? val : min;
        int max = 75;
        val = val <= max ? val : max;
        return val;
    }

    /**
     * The result is always within 15..75, even when the stored value cannot be parsed.
     */
    public static int getPortraitSettingsHeight() {
        return getClampedIntPref("settings_height_portrait", PrefDefaults.heightPortrait);
    }

    public static int getLandscapeSettingsHeight() {
        return getClampedIntPref("settings_height_landscape", PrefDefaults.heightLandscape);
    }

    /**
     * Only the leading integer digits count, so "12.5" gives 12.0f and "500ms" gives 500.0f. An
     * empty string, or one that does not start with a digit, gives 0f.
     */
    public static float parseLeadingFloat(String s) {
        float val = 0f;
        Matcher matcher = leadingNumberPattern.matcher(s);
        if (matcher.matches()) {
            val = Float.parseFloat(matcher.group(1));
        }

        return val;
    }

    /**
     * The cast truncates toward zero, so a stored 49.9f returns 49.
     */
    private static int getFloatAsInt(String key, float defaultValue) {
        float floatValue = tray.getFloat(key, defaultValue);
        return (int) floatValue;
    }

    /**
     * Uses the cached value when it is 0 or more, otherwise the tray float cast to int. The tray
     * value is stored as a Float by convertPrefValue during migration.
     */
    public static int getVibrationDuration() {
        return cachedVibrationDuration >= 0 ? cachedVibrationDuration
                : getFloatAsInt("pref_key_behavior_press_vibration_duration", PrefDefaults.vibrateDurationMs);
    }

    public static int getLongPressDuration() {
        return cachedLongPressDuration >= 0 ? cachedLongPressDuration
                : getFloatAsInt("pref_key_behavior_long_press_duration", PrefDefaults.longPressDuration);
    }

    /**
     * Groups preference keys by the kind of reset a change to them calls for. The same key may
     * belong to more than one scope: "pref_keyboard_mode_portrait" is in both RESET_KEYBOARDS and
     * RESET_MODE_OVERRIDE.
     */
    public enum ResetScope {
        NEED_RELOAD("fullscreen_override",
                    "force_keyboard_on",
                    "settings_height_portrait",
                    "settings_height_landscape",
                    "pref_hint_mode",
                    "pref_render_mode",
                    "show_suggestions"),
        RESET_KEYBOARDS("pref_keyboard_mode_portrait",
                        "pref_popup_content",
                        "pref_top_row_scale",
                        "pref_chording_ctrl_key",
                        "pref_chording_alt_key",
                        "pref_chording_meta_key"),
        RESET_MODE_OVERRIDE("pref_compact_mode_enabled", "pref_keyboard_mode_portrait");

        private Set<String> keys;

        /**
         * Keys are copied into a HashSet, so duplicates collapse and isInScope is a constant-time
         * lookup.
         */
        ResetScope(String ... keys) {
            this.keys = new HashSet<>(Arrays.asList(keys));
        }

        /**
         * Matching is exact and case-sensitive, following String equality.
         */
        public boolean isInScope(String key) {
            return keys.contains(key);
        }
    };
}
