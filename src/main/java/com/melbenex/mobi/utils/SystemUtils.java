/*
 * Static helpers that start server sync requests and read shared settings and device facts. The
 * sync starters build a map from the channel string resource to a last-update time read from
 * AdNewsDatabase and send a news, sources, registration or ads request. The two guarded starters
 * send nothing when offline and fall back to registration when the "kibo_app_registered"
 * preference is not positive. All preference reads go through the single TrayPreferences.INSTANCE
 * store. The remaining methods are independent lookups: locale and version text, package presence,
 * density names, process suffix, YouTube id parsing, and building a GradientDrawable from JSON.
 */
package com.melbenex.mobi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.ActSocialSignIn;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melbenex.mobi.utils.network.requests.adstatistics.AdStatistic;
import com.melbenex.mobi.utils.network.requests.adstatistics.UpdateStatisticsAdStatusesRequest;
import com.melbenex.mobi.utils.request.server.GetAdsRequest;
import com.melbenex.mobi.utils.request.server.GetNewsRequest;
import com.melbenex.mobi.utils.request.server.GetSourcesRequest;
import com.melbenex.mobi.utils.request.server.RegistrationRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {
    private static boolean flagOne = false;
    private static boolean flagTwo = false;
    private static boolean flagThree = false;

    /**
     * Sends at most one request: news when registered and the source list has entries, sources
     * when it is empty, registration when not registered, and nothing when offline.
     */
    public static void startNewsRegistration(final Context context) {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startNewsRegistration (only News without Sources) run from SystemUtils class");

        // Both times are read before the network check; the source time is used only on the
        // empty-source branch.
        long timeStampLastNewsSync = AdNewsDatabase.getInstance().getLastNewsUpdateTime();
        long timeStampLastSourceSync = AdNewsDatabase.getInstance().getLastSourceUpdateTime();

        HashMap<String, Long> timeStampListSourse = new HashMap<>();
        timeStampListSourse.put(context.getString(AppResources.StringIds.id_channel), timeStampLastSourceSync);

        NetworkChecker networkChecker = NetworkChecker.getInstance();
        boolean connectedToNetwork = networkChecker.isConnected();

        if (connectedToNetwork) {
            boolean applicationRegistered = isUserRegistered(context);

            if (applicationRegistered) {
                SourceList sourceList = SourceList.getInstance();

                boolean isSourceListEmpty = sourceList.isEmpty();
                // News is requested only once sources exist; with none, sources are fetched first.
                if (!isSourceListEmpty) {
                    HashMap<String, Long> timeStampListNews = new HashMap<>();
                    timeStampListNews.put(context.getString(AppResources.StringIds.id_channel), timeStampLastNewsSync);

                    LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "JsonRequestGetNews created (part of startNewsRegistration method)");
                    new GetNewsRequest(timeStampListNews).send();
                } else {

                    new GetSourcesRequest(timeStampListSourse).send();
                }
            } else {
                LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "JsonRequestGetNews startRegistration since user was not registered");
                startRegistration(context);
            }
        }
    }

    /**
     * Same gating as startNewsRegistration, but a registered device always gets a sources request,
     * whatever the source list holds.
     */
    public static void startSourcesAndNewsRegistration(final Context context) {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startSourcesAndNewsRegistration  run from SystemUtils class");
        AdNewsDatabase.getInstance().getLastNewsUpdateTime();

        long timeStampLastSourceSync = AdNewsDatabase.getInstance().getLastSourceUpdateTime();

        HashMap<String, Long> timeStampListSourse = new HashMap<>();
        timeStampListSourse.put(context.getString(AppResources.StringIds.id_channel), timeStampLastSourceSync);

        NetworkChecker networkChecker = NetworkChecker.getInstance();
        boolean connectedToNetwork = networkChecker.isConnected();

        if (connectedToNetwork) {
            boolean applicationRegistered = isUserRegistered(context);

            if (applicationRegistered) {
                new GetSourcesRequest(timeStampListSourse).send();
            } else {
                LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startSourcesAndNewsRegistration startRegistration since user was not registered");
                startRegistration(context);
            }
        }
    }

    /**
     * Unlike the guarded starters, this makes no network or registration check before sending.
     */
    public static void startGetSources() {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startGetSources run from SystemUtils class");

        long timeStampLastSourceSync = AdNewsDatabase.getInstance().getLastSourceUpdateTime();

        HashMap<String, Long> timeStampListSource = new HashMap<>();
        timeStampListSource.put(KiboApplication.getInstance().getString(AppResources.StringIds.id_channel), timeStampLastSourceSync);

        new GetSourcesRequest(timeStampListSource).send();
    }

    /**
     * Makes no network or registration check. The map value is the last news update time.
     */
    public static void startGetNews() {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startGetSources run from SystemUtils class");

        long timeStampLastSourceSync = AdNewsDatabase.getInstance().getLastNewsUpdateTime();

        HashMap<String, Long> timeStampListSource = new HashMap<>();
        timeStampListSource.put(KiboApplication.getInstance().getString(AppResources.StringIds.id_channel), timeStampLastSourceSync);

        new GetNewsRequest(timeStampListSource).send();
    }

    /**
     * Sends the news request unconditionally, with no network, registration or source-list check.
     */
    public static void startNewRegistrationWithoutSources(final Context context) {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startNewRegistrationWithoutSources run from SystemUtils class");

        long timeStampLastNewsSync = AdNewsDatabase.getInstance().getLastNewsUpdateTime();

        HashMap<String, Long> timeStampListNews = new HashMap<>();
        timeStampListNews.put(context.getString(AppResources.StringIds.id_channel), timeStampLastNewsSync);

        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "JsonRequestGetNews created (part of startNewRegistrationWithoutSources method)");
        new GetNewsRequest(timeStampListNews).send();
    }

    /**
     * Registers the device id with retry on failure enabled. A false result from send is only
     * logged here.
     */
    public static void startRegistration(Context context) {
        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startRegistration run from SystemUtils class");

        String deviceUniqueId = DeviceUtils.getDeviceUniqueId(context);
        // A single-element array holding only the channel string, passed as the request's second
        // argument.
        String[] timeZones = new String[]{context.getString(AppResources.StringIds.id_channel)};

        LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startRegistration starting alarm for restart registration");

        RegistrationRequest regUserRequest = new RegistrationRequest(deviceUniqueId, timeZones);
        // The send result is read as whether a connection was available.
        boolean hasInternetConnection = regUserRequest.setRetryOnFailure(true).send();

        if (!hasInternetConnection) {
            LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "startRegistration retry to register - network problem");
        }
    }

    /**
     * Language and country are joined with no separator, e.g. "en" and "US" give "enUS"; an empty
     * country leaves just the language.
     */
    public static String getLocaleCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + locale.getCountry();
    }

    /**
     * These readers share the one TrayPreferences.INSTANCE store and pass the caller's default
     * through.
     */
    public static long getLongPreference(String key, long defaultValue) {
        return TrayPreferences.INSTANCE.getLong(key, defaultValue);
    }

    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        return TrayPreferences.INSTANCE.getBoolean(key, defaultValue);
    }

    public static String getStringPreference(String key, String defaultValue) {
        return TrayPreferences.INSTANCE.getString(key, defaultValue);
    }

    /**
     * Subtracts the zone offset at the current instant, daylight saving included; in a zone two
     * hours ahead, the result is the current UTC millis minus 7,200,000.
     */
    public static long getLocalTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        long timestamp = System.currentTimeMillis();
        timestamp -= calendar.getTimeZone().getOffset(timestamp);
        return timestamp;
    }

    //[1..maxValue]
    public static int getRandomOneBased(int maxValue) {
        // maxValue must be positive or nextInt throws; with 5 the result is one of 1 to 5.
        return ((new Random()).nextInt(maxValue)) + 1;
    }

    public static String getAppVersionName(Context context) {
        PackageManager lManager = context.getPackageManager();

        // Returned as is when the package lookup fails.
        String versionName = "not available";

        try {
            PackageInfo lInfo = lManager.getPackageInfo(context.getPackageName(), 0);
            versionName = lInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerProvider.getLogger().debug(SystemUtils.class.getSimpleName(), "Application name not found, exception: " + e.getMessage());
        }

        return versionName;
    }

    /**
     * Uses the application context and the default flags; isPackageAvailable does the same lookup
     * with the caller's context and GET_ACTIVITIES.
     */
    public static boolean isAppInstalled(final String packagename) {
        final PackageManager pm = KiboApplication.getInstance().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, 0);
            installed = true;
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    public static boolean isUserRegistered(Context context) {
        // The context is not used; registration is judged only by the stored long being positive,
        // and a missing key reads as 0, so false.
        return SystemUtils.getLongPreference("kibo_app_registered", 0L) > 0L;
    }

    /**
     * densityDpi is compared exactly, so any value not listed falls back to "hdpi", and 640 is
     * also reported as "xxhdpi".
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        String densityStr = "hdpi";

        if (density == DisplayMetrics.DENSITY_LOW) {
            densityStr = "ldpi";
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            densityStr = "mdpi";
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            densityStr = "hdpi";
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            densityStr = "xhdpi";
        } else if (density == DisplayMetrics.DENSITY_XXHIGH) {
            densityStr = "xxhdpi";
        } else if (density == 640) {
            densityStr = "xxhdpi";
        }

        return densityStr;
    }

    public static void startSocialSignIn() {
        Context context = KiboApplication.getInstance();
        Intent intent = new Intent(context, ActSocialSignIn.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns ":" plus the part of this process name after the first colon, so "app:sync" gives
     * ":sync", and a name without a colon (the main process) gives "". Returns null when the pid
     * is not in the running list.
     */
    public static String getProcessSuffix(Context context) {
        int pid = android.os.Process.myPid();
        String processSuffix = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                // With more than one colon, only the piece up to the second colon is kept, so
                // "app:a:b" gives ":a".
                processSuffix = processInfo.processName.contains(":") ? ":" + processInfo.processName.split(":")[1] : "";
                break;
            }
        }

        return processSuffix;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Only SUCCESS counts; any other status, such as a missing or outdated install, gives
        // false.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    public static boolean isYouTubeApiAvailable(Context context) {
        return YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context)
                == YouTubeInitializationResult.SUCCESS;
    }

    /**
     * Returns "" for null, blank, text not starting with lowercase "http" (leading spaces
     * included), or no match. Group 8 is the run after the marker up to the first #, & or ?, so a
     * URL ending in watch?v=abc123&t=10 gives "abc123".
     */
    public static String extractYouTubeVideoId(String ytUrl) {
        String videoId = "";
        if (ytUrl == null) {
            return videoId;
        }
        if (ytUrl.trim().length() <= 0) {
            return videoId;
        }
        if (ytUrl.startsWith("http")) {
            String pattern = "^.*((youtu.be/)|(v/)|(/u/w/)|(embed/)|(watch\\?))\\??(v=)?([^#&\\?]*).*";
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(ytUrl);
            if (matcher.matches()) {
                videoId = matcher.group(8);
            }
        }
        return videoId;
    }

    /**
     * The preference wins when set; the resource value is only the default, but it is read on
     * every call, so an unknown resource id throws even when the preference exists.
     */
    public static boolean getBooleanPreferenceOrResource(Context context, String preferenceKey, int resourceId) {
        return TrayPreferences.INSTANCE.getBoolean(
                preferenceKey,
                context.getResources().getBoolean(resourceId));
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any successful lookup means present; only NameNotFoundException is caught, giving
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * This method converts pixels to the equivalent sp unit, depending on the device's scaled density.
     *
     * @param px      A value in px (pixels) unit which we need to convert into sp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent sp equivalent to px value
     */
    public static float pixelsToSp(float px, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // With scaledDensity 2.0, 30 px gives 15 sp.
        return px / scaledDensity;
    }

    /**
     * The ads request is sent with retry on failure, then pending ad statistics are sent whatever
     * the ads request returned.
     */
    public static void startGetAds() {
        LoggerProvider.getLogger().debug("SystemUtils", "startGetAds un from SystemUtils class");

        LoggerProvider.getLogger().debug("SystemUtils", "JsonRequestGetAds");
        GetAdsRequest request = new GetAdsRequest();
        request.setRetryOnFailure(true);
        request.send();

        ArrayList<AdStatistic> adsStatistics = AdNewsDatabase.getInstance().getPendingEvents();
        // An empty pending list sends no statistics request.
        if (adsStatistics.size() > 0) {
            new UpdateStatisticsAdStatusesRequest(adsStatistics).send();
        }
    }

    public static void setAlarmRetryGetAds(Context context) {
        // 5 * 60 * 1000 is 300,000 ms, so the retry is set between 1 ms and five minutes after
        // now.
        long retryTime = (new Date()).getTime() + getRandomOneBased(5 * 60 * 1000);

        AlarmHandler.getInstance().fireAlarmRetryGetAds(context, retryTime);

        LoggerProvider.getLogger().debug("SystemUtils", "setAlarmRetryGetAdstime:" + String.valueOf(retryTime));
        LogUtils.logInfo("setAlarmRetryGetAds");
    }

    /**
     * Needs a "gradient" object with both startColor and endColor, or null is returned; null is
     * also returned, after logging, when a key holds a value of the wrong JSON type. The colors
     * run top to bottom, and corners_radius, stroke and width are optional.
     */
    public static GradientDrawable parseGradientDrawable(JSONObject aObject) {
        try {
            if (aObject.has("gradient")) {
                JSONObject gradient = aObject.getJSONObject("gradient");

                if (gradient.has("startColor") && gradient.has("endColor")) {
                    // An empty color string leaves its slot at 0, fully transparent.
                    int[] colors = new int[2];

                    String color = gradient.getString("startColor");
                    if (!color.isEmpty()) {
                        colors[0] = ThemeResources.parseColor(color);
                    }

                    color = gradient.getString("endColor");
                    if (!color.isEmpty()) {
                        colors[1] = ThemeResources.parseColor(color);
                    }

                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

                    if (aObject.has("corners_radius")) {
                        String radius = aObject.getString("corners_radius");
                        if (!radius.isEmpty()) {
                            gradientDrawable.setCornerRadius((int) ThemeResources.parseDimension(radius));
                        }

                    }

                    if (aObject.has("stroke")) {
                        JSONObject stroke = aObject.getJSONObject("stroke");

                        // A stroke is applied only when both color and width keys exist; empty
                        // strings leave color 0 and width -1.
                        if (stroke.has("color") && stroke.has("width")) {
                            int strokeColor = 0;
                            int strokeWidth = -1;
                            String strokeColorStr = stroke.getString("color");
                            if (!strokeColorStr.isEmpty()) {
                                strokeColor = ThemeResources.parseColor(strokeColorStr);
                            }
                            String strokeWidthStr = stroke.getString("width");
                            if (!strokeWidthStr.isEmpty()) {
                                strokeWidth = (int) ThemeResources.parseDimension(strokeWidthStr);
                            }
                            gradientDrawable.setStroke(strokeWidth, strokeColor);
                        }
                    }

                    if (aObject.has("width")) {
                        String widthStr = aObject.getString("width");
                        if (!widthStr.isEmpty()) {
                            // Only the width is set; the height passed is 0.
                            gradientDrawable.setSize((int) ThemeResources.parseDimension(widthStr), 0);
                        }
                    }

                    return gradientDrawable;
                }
            }
        } catch (JSONException e) {
            LogUtils.logException("SystemUtils", e);
            LoggerProvider.getLogger().error("SystemUtils", "Could not parse aObject: " + aObject);
            LogUtils.logInfo("Could not parse aObject in SystemUtils: " + aObject);
        }

        return null;
    }

    public static boolean isMopubEnabled(Context context){
        // The "gtmMopubEnabled" preference overrides the config_mopub_enabled resource default.
        return getBooleanPreferenceOrResource(context, "gtmMopubEnabled", AppResources.BooleanResources.config_mopub_enabled);
    }
}
