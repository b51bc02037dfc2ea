package com.melbenex.mobi.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.HashLookup;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.notify.NotificationHelper;
import com.melbenex.mobi.notify.NotificationType;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.receivers.ScheduleGetMarketingModelReceiver;
import com.melbenex.mobi.receivers.ScheduleMarketingModelReceiver;
import com.melbenex.mobi.receivers.scheduleUploadUserModelReceiver;
import com.melbenex.mobi.utils.network.requests.PurchaseItem;
import com.melbenex.mobi.utils.request.server.AddPurchaseRequest;
import com.melbenex.mobi.utils.request.server.AddUserRequest;
import com.melbenex.mobi.utils.request.server.GetConfigurationRequest;
import com.melbenex.mobi.utils.request.server.GetProductsRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * The other half of the SystemUtils static facade: SystemUtils's members are reached through
 * this class too. Every schedule* member turns a delay into the absolute wall-clock time
 * AlarmHandler expects.
 */
public class SystemUtils2 extends SystemUtils {
    private static final String TAG = "SystemUtils2";

    private static final String FIRE_GET_MARKETING_MODEL = "fire_get_marketing_model";
    private static final String FIRE_UPLOAD_MARKETING_MODEL = "fire_upload_marketing_model";
    private static final String WAITING_FOR_WIFI_ACTIONS = "pref_actions_marketing_model_waiting_for_network_wifi";

    private static final long MINUTE = 60 * 1000L;

    private static boolean gryphonetInitialized = false;
    private static boolean upalyticsRunning = false;
    private static boolean ironSourceInitialized = false;

    private static ContentChangeObserver inputMethodObserver;
    private static SettingsObserver defaultInputMethodObserver;

    // ---------------------------------------------------------------------------------------
    // Server requests

    /**
     * The query string appended to every API address, e.g.
     * "?package_name=com.melbenex.mobi&app_version=1.0".
     */
    public static String buildQueryString(Context context) {
        return "?package_name=" + encode(context.getPackageName())
                + "&app_version=" + encode(getAppVersionName(context));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(TAG, e);
            return "";
        }
    }

    /**
     * The signed-in user's address (pref "kibo_user_registration_done"), null before sign-in.
     */
    private static String getRegisteredUserId() {
        String userId = getStringPreference("kibo_user_registration_done", "");
        return userId == null || userId.isEmpty() ? null : userId;
    }

    public static void startGetConfiguration(Context context) {
        LoggerProvider.getLogger().debug(TAG, "startGetConfiguration");
        new GetConfigurationRequest(getRegisteredUserId()).send();
    }

    /**
     * Fetches the theme store's products; offline it schedules a retry.
     */
    public static void startGetProducts() {
        LoggerProvider.getLogger().debug(TAG, "startGetProducts");
        new GetProductsRequest().setRetryOnFailure(true).send();
    }

    public static void startGetStoreWelcomeScreenImages(Context context) {
        AlarmHandler.getInstance().fireGetStoreWelcomeScreenImages(System.currentTimeMillis());
    }

    /**
     * Reports purchases to the server. newPurchase is true for a purchase made now, false for one
     * restored from the store's inventory. The list is copied, since callers clear theirs.
     */
    public static void startAddPurchase(Context context, List<PurchaseItem> purchases, boolean newPurchase) {
        LoggerProvider.getLogger().debug(TAG, "startAddPurchase: " + purchases.size() + " purchases");
        new AddPurchaseRequest(getRegisteredUserId(), new ArrayList<PurchaseItem>(purchases), newPurchase)
                .setRetryOnFailure(true).send();
    }

    /**
     * Registers the signed-in user (address and sign-in type stored by the sign-in screens) with
     * the campaign referrer.
     */
    public static void startUserRegistration(Context context) {
        String email = getStringPreference("kibo_user_registration_done", "");
        String type = getStringPreference("kibo_user_registration_type", "");
        int registrationType = 0;
        try {
            registrationType = Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            LoggerProvider.getLogger().error(TAG, "startUserRegistration: registration type '" + type + "' is not a number");
        }
        String referrerId = getStringPreference("kibo_referrer_id", "");
        new AddUserRequest(referrerId, email, registrationType).setRetryOnFailure(true).send();
    }

    // ---------------------------------------------------------------------------------------
    // Alarms

    /**
     * Now plus a random 1 ms to 5 minutes, so retries of many devices are spread out.
     */
    private static long retryTime() {
        return System.currentTimeMillis() + getRandomOneBased(5 * 60 * 1000);
    }

    public static void scheduleRetryInitialRegistration(Context context) {
        AlarmHandler.getInstance().fireInitialRegistration(retryTime());
    }

    public static void scheduleRetryAddUser(Context context) {
        AlarmHandler.getInstance().fireAddUser(context, retryTime());
    }

    public static void scheduleRetryAddPurchase(List<PurchaseItem> purchases) {
        AlarmHandler.getInstance().fireAddPurchase(KiboApplication.getInstance(), retryTime(),
                new ArrayList<PurchaseItem>(purchases));
    }

    public static void scheduleRetryGetProducts() {
        AlarmHandler.getInstance().fireGetProducts(retryTime());
    }

    /**
     * Fetches the store's products again after delayMillis.
     */
    public static void scheduleGetProductsAlarm(long delayMillis) {
        AlarmHandler.getInstance().fireGetProducts(System.currentTimeMillis() + delayMillis);
    }

    /**
     * Fetches the configuration again after the given minutes (the server's "next_update"); a
     * value that is not a number counts as 1440 (a day).
     */
    public static void scheduleConfigurationUpdateAlarm(Context context, String minutes) {
        long mins = 1440;
        try {
            mins = Long.parseLong(minutes.trim());
        } catch (NumberFormatException e) {
            LoggerProvider.getLogger().error(TAG, "scheduleConfigurationUpdateAlarm: next_update '" + minutes + "' is not a number");
        }
        AlarmHandler.getInstance().fireGetConfiguration(System.currentTimeMillis() + mins * MINUTE);
    }

    /**
     * The periodic update: fetches the news after the news update interval (pref
     * "minsTillNextWidgetNewsUpdate") and sets the get-events alarm for the same time, whose
     * receiver calls this again.
     */
    public static void scheduleNextUpdateAlarm(Context context) {
        long next = System.currentTimeMillis()
                + getLongPreference("minsTillNextWidgetNewsUpdate", PrefDefaults.newsUpdateIntervalMins) * MINUTE;
        AlarmHandler.getInstance().fireGetNewsAlarm(next);
        AlarmHandler.getInstance().fireGetEvents(next);
    }

    /**
     * Retries a language download after deltaMillis.
     */
    public static void scheduleAlarmAt(String languageCode, long deltaMillis) {
        AlarmHandler.getInstance().fireDownloadLanguageRetry(languageCode, System.currentTimeMillis() + deltaMillis);
    }

    public static void scheduleUploadUserModel() {
        AlarmHandler.getInstance().fireScheduleUploadUserModel(System.currentTimeMillis()
                + getLongPreference("minsTimeIntervalToUploadUserModel", 1440) * MINUTE);
    }

    public static boolean isUploadUserModelAlarmSet() {
        return isAlarmSet(scheduleUploadUserModelReceiver.class);
    }

    public static void cancelUploadUserModelAlarm() {
        AlarmHandler.getInstance().cancelScheduleUploadUserModel();
        cancelPendingIntent(scheduleUploadUserModelReceiver.class);
    }

    public static boolean isGetMarketingModelAlarmSet() {
        return isAlarmSet(ScheduleGetMarketingModelReceiver.class);
    }

    public static void cancelGetMarketingModelAlarm() {
        AlarmHandler.getInstance().cancelScheduleGetMarketingModel();
        cancelPendingIntent(ScheduleGetMarketingModelReceiver.class);
    }

    public static boolean isUploadMarketingModelAlarmSet() {
        return isAlarmSet(ScheduleMarketingModelReceiver.class);
    }

    public static void cancelUploadMarketingModelAlarm() {
        AlarmHandler.getInstance().cancelScheduleUploadMarketingModel();
        cancelPendingIntent(ScheduleMarketingModelReceiver.class);
    }

    /**
     * AlarmHandler's alarms are PendingIntents with request code 1253 for one receiver each; one
     * exists while its alarm is set.
     */
    private static PendingIntent findAlarm(Class<?> receiver) {
        Context context = KiboApplication.getInstance();
        return PendingIntent.getBroadcast(context, 1253, new Intent(context, receiver), PendingIntent.FLAG_NO_CREATE);
    }

    private static boolean isAlarmSet(Class<?> receiver) {
        return findAlarm(receiver) != null;
    }

    private static void cancelPendingIntent(Class<?> receiver) {
        PendingIntent pendingIntent = findAlarm(receiver);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Marketing model

    public static boolean isGetMarketingModelEnabled() {
        return getBooleanPreference("enableGetMarketingModel", false);
    }

    public static boolean isEnableUploadMarketingModel() {
        return getBooleanPreference("enableUploadMarketingModelSearchField", false);
    }

    public static boolean isEnableUploadUserModel() {
        return getBooleanPreference("enableUploadUserModel", false);
    }

    /**
     * Sets the periodic alarm of "fire_get_marketing_model" or "fire_upload_marketing_model":
     * after minsTimeIntervalTo{Get,Upload}MarketingModel, or after
     * minsTimeIntervalRetrySchedule{Get,Upload}MarketingModel when a retry failed too.
     */
    public static void scheduleMarketingModelFiles(String extras, boolean isRetry) {
        long now = System.currentTimeMillis();
        if (FIRE_GET_MARKETING_MODEL.equals(extras)) {
            long mins = isRetry ? getLongPreference("minsTimeIntervalRetryScheduleGetMarketingModel", 1440)
                    : getLongPreference("minsTimeIntervalToGetMarketingModel", 1440);
            AlarmHandler.getInstance().fireScheduleGetMarketingModel(now + mins * MINUTE, extras, isRetry);
        } else if (FIRE_UPLOAD_MARKETING_MODEL.equals(extras)) {
            long mins = isRetry ? getLongPreference("minsTimeIntervalRetryScheduleUploadMarketingModel", 1440)
                    : getLongPreference("minsTimeIntervalToUploadMarketingModel", 1440);
            AlarmHandler.getInstance().fireScheduleMarketingModel(now + mins * MINUTE, extras, isRetry);
        } else {
            LoggerProvider.getLogger().error(TAG, "scheduleMarketingModelFiles: unknown action " + extras);
        }
    }

    /**
     * Retries a failed get or upload after minsTimeIntervalRetry{Get,Upload}MarketingModel.
     */
    public static void retryMarketingModel(String extras, boolean isRetry) {
        long now = System.currentTimeMillis();
        if (FIRE_GET_MARKETING_MODEL.equals(extras)) {
            AlarmHandler.getInstance().fireGetMarketingModel(
                    now + getLongPreference("minsTimeIntervalRetryGetMarketingModel", 60) * MINUTE, isRetry);
        } else if (FIRE_UPLOAD_MARKETING_MODEL.equals(extras)) {
            AlarmHandler.getInstance().fireUploadMarketingModel(
                    now + getLongPreference("minsTimeIntervalRetryUploadMarketingModel", 60) * MINUTE, isRetry);
        } else {
            LoggerProvider.getLogger().error(TAG, "retryMarketingModel: unknown action " + extras);
        }
    }

    /**
     * Runs an action that waited for Wi-Fi and takes it off the waiting list:
     * "fire_schedule_get_marketing_model" / "fire_schedule_upload_marketing_model" set the periodic
     * alarm, "fire_get_marketing_model" / "fire_upload_marketing_model" run at once.
     */
    public static void retryMarketingModelOnWifi(String action, boolean isRetry) {
        Set<String> waiting = new HashSet<String>(TrayPreferences.INSTANCE.getStringSet(WAITING_FOR_WIFI_ACTIONS, PrefDefaults.emptySet));
        if (waiting.remove(action)) {
            TrayPreferences.INSTANCE.getEditor().putStringSet(WAITING_FOR_WIFI_ACTIONS, waiting);
        }
        long now = System.currentTimeMillis();
        if ("fire_schedule_get_marketing_model".equals(action)) {
            scheduleMarketingModelFiles(FIRE_GET_MARKETING_MODEL, isRetry);
        } else if ("fire_schedule_upload_marketing_model".equals(action)) {
            scheduleMarketingModelFiles(FIRE_UPLOAD_MARKETING_MODEL, isRetry);
        } else if (FIRE_GET_MARKETING_MODEL.equals(action)) {
            AlarmHandler.getInstance().fireGetMarketingModel(now, isRetry);
        } else if (FIRE_UPLOAD_MARKETING_MODEL.equals(action)) {
            AlarmHandler.getInstance().fireUploadMarketingModel(now, isRetry);
        } else {
            LoggerProvider.getLogger().error(TAG, "retryMarketingModelOnWifi: unknown action " + action);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Preferences and ids

    public static Set<String> getStringSetPreference(String key, Set<String> defaultValue) {
        return TrayPreferences.INSTANCE.getStringSet(key, defaultValue);
    }

    /**
     * The advertising id GcmRegistrar stored, "" before one was fetched.
     */
    public static String getAdvertisingId() {
        return getStringPreference("advertisingId", "");
    }

    public static String getGcmRegistrationId() {
        return KiboApplication.getInstance().getGcmRegistrationId();
    }

    /**
     * The Facebook user id of the current Facebook sign-in. Only the Facebook SDK holds it (the
     * sign-in screens keep just the e-mail), and its stand-in has no current token yet, so no id
     * is known: null, and the GCM registration leaves facebook_user_id out.
     */
    public static String getFacebookProfileId() {
        return null;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerProvider.getLogger().debug(TAG, "Application not found, exception: " + e.getMessage());
            return 0;
        }
    }

    /**
     * True on a tester's device (its ANDROID_ID is in HashLookup).
     */
    public static boolean isDebugDeviceRegistered() {
        return HashLookup.entries.containsKey(DeviceUtils.getAndroidId(KiboApplication.getInstance()));
    }

    public static boolean isFeedNavigationEnabled(Context context) {
        return getBooleanPreference("gtmFeedNavagationEnabled", true);
    }

    /**
     * Whether this build has the news feed (its flavor names a feed screen).
     */
    public static boolean newsFeatureSupported() {
        return FeedWidgetHelper.getFeedActivityClass() != null;
    }

    /**
     * Whether the tutorial shows its long form, whose last two steps present the feed's banner
     * and full feed: only builds with the news feed.
     */
    public static boolean hasLongPackageName() {
        return newsFeatureSupported();
    }

    /**
     * Enables or disables the flavor's home-screen widget.
     */
    public static void setFlavorActivityEnabled(boolean enabled) {
        Context context = KiboApplication.getInstance();
        PackageManager packageManager = context.getPackageManager();
        ComponentName component = new ComponentName(context, FeedWidgetHelper.getWidgetProviderClass());
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        if (packageManager.getComponentEnabledSetting(component) != state) {
            packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Shows the "theme store" notification once it was asked for (pref
     * "should_show_theme_store_notification", set when the store gets enabled or the app was
     * upgraded) and the store is enabled.
     */
    public static void showThemeStoreNotification(Context context) {
        boolean requested = getBooleanPreference("should_show_theme_store_notification", false);
        boolean storeEnabled = isDebugDeviceRegistered() || getBooleanPreference("enableStore", PrefDefaults.storeEnabled);
        if (requested && storeEnabled) {
            TrayPreferences.INSTANCE.getEditor().putBoolean("should_show_theme_store_notification", false);
            NotificationHelper.getInstance().showNotification(NotificationType.NOTIFICATION_THEME_STORE_AVAILABLE.id,
                    context.getString(AppResources.StringIds.store_themes),
                    context.getString(AppResources.StringIds.themes_tab_new_themes),
                    AppResources.DrawableRes.notification_icon,
                    ActStore.class, null);
        }
    }

    public static String getFaqUrl() {
        return KiboApplication.getInstance().getString(AppResources.StringIds.web_addr_support_help);
    }

    public static void shareText(Activity activity, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(AppResources.StringIds.titShare)));
    }

    /**
     * Sends the packages of the apps the user installed (not system apps) as an analytics event.
     */
    public static void sendInstalledAppsList(Context context) {
        JSONArray packages = new JSONArray();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.put(info.packageName);
            }
        }
        EventManager.getInstance(context).trackEvent(EventCategory.GA_CAT_KEYBOARD, KeyboardAction.GA_ACT_KEYBOARD_APPS_DATA_SENT,
                packages.toString(), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_DETAILS_ITEM_APPS_DATA));
    }

    // ---------------------------------------------------------------------------------------
    // Screen

    public static boolean isLandscape() {
        return KiboApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the current locale is written right to left.
     */
    public static boolean isAppRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // ---------------------------------------------------------------------------------------
    // Input method

    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id of the default input method ("package/class"), "" when none is set.
     */
    public static String getDefaultInputMethod(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return id != null ? id : "";
    }

    public static boolean isDefaultInputMethod(Context context) {
        ComponentName component = ComponentName.unflattenFromString(getDefaultInputMethod(context));
        return component != null && component.getPackageName().equals(context.getPackageName());
    }

    public static void showInputMethodPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    public static Intent createInputMethodSettingsIntent() {
        return new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
    }

    /**
     * Calls listener.onChanged() on the main thread whenever the list of enabled input methods
     * changes. A new registration replaces the previous one.
     */
    public static void registerInputMethodObserver(Context context, ChangeListener listener) {
        Context app = context.getApplicationContext();
        if (inputMethodObserver != null) {
            app.getContentResolver().unregisterContentObserver(inputMethodObserver);
        }
        inputMethodObserver = new ContentChangeObserver(new Handler(Looper.getMainLooper()), listener);
        app.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, inputMethodObserver);
    }

    /**
     * Calls listener.onRefresh() on the main thread whenever the default input method changes. A
     * new registration replaces the previous one.
     */
    public static void registerDefaultInputMethodObserver(Context context, RefreshListener listener) {
        Context app = context.getApplicationContext();
        if (defaultInputMethodObserver != null) {
            app.getContentResolver().unregisterContentObserver(defaultInputMethodObserver);
        }
        defaultInputMethodObserver = new SettingsObserver(new Handler(Looper.getMainLooper()), listener);
        app.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, defaultInputMethodObserver);
    }

    // ---------------------------------------------------------------------------------------
    // Folders and files

    /**
     * The language packs' folder, ending with "/": <filesDir>/languages/.
     */
    public static String getLangDir(Context context) {
        File dir = new File(context.getFilesDir(), "languages");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /**
     * The app's database folder, ending with "/".
     */
    public static String getDbDir(Context context) {
        File dir = context.getDatabasePath("kibo.db").getParentFile();
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /**
     * The drawable folder for this screen's density, e.g. "drawable-xhdpi".
     */
    public static String getDrawableFolder(Context context) {
        return "drawable-" + getDensityName(context);
    }

    public static void createDirectoryIfMissing(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LoggerProvider.getLogger().error(TAG, "createDirectoryIfMissing: could not create " + path);
        }
    }

    /**
     * Unpacks a zip archive into directory and closes the stream; the failure is thrown.
     */
    public static void unzipToDirectory(String directory, InputStream archive) throws IOException {
        final Exception[] failure = new Exception[1];
        Unzipper.unzip(archive, directory, 0, 0, 0, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] instanceof IOException) {
            throw (IOException) failure[0];
        } else if (failure[0] != null) {
            throw new IOException(failure[0]);
        }
    }

    /**
     * Empties the image cache Picasso keeps in <cacheDir>/picasso-cache.
     */
    public static void clearPicassoCache() {
        deleteContents(new File(KiboApplication.getInstance().getCacheDir(), "picasso-cache"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                LoggerProvider.getLogger().error(TAG, "could not delete " + file.getPath());
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Outside SDKs

    public static boolean isGryphonetEnabled(Context context) {
        return getBooleanPreference("enableGryphonet", false);
    }

    /**
     * From here on LogUtils forwards log lines to the Gryphonet logger (while enabled).
     */
    public static void initGryphonet(Context context, boolean enabled) {
        gryphonetInitialized = enabled;
        LoggerProvider.getLogger().debug(TAG, "Gryphonet logging " + (enabled ? "on" : "off"));
    }

    public static boolean isGryphonetInitialized() {
        return gryphonetInitialized;
    }

    public static boolean isSimilarWebEnabled(Context context) {
        return getBooleanPreference("enableSimilarWeb", false);
    }

    public static void startUpalytics(Context context) {
        upalyticsRunning = true;
        LoggerProvider.getLogger().debug(TAG, "usage statistics (SimilarWeb) started");
    }

    public static void stopUpalytics(Context context) {
        if (upalyticsRunning) {
            LoggerProvider.getLogger().debug(TAG, "usage statistics (SimilarWeb) stopped");
        }
        upalyticsRunning = false;
    }

    public static boolean isIronSourceEnabled(Context context) {
        return getBooleanPreference("enableIronSource", false);
    }

    /**
     * The ironSource stand-in (MobileCore) has no start member the code names, so this only
     * records, once per process, that its ads are on.
     */
    public static void initIronSource(Context context) {
        if (!ironSourceInitialized) {
            ironSourceInitialized = true;
            LoggerProvider.getLogger().debug(TAG, "ironSource ads enabled");
        }
    }
}
