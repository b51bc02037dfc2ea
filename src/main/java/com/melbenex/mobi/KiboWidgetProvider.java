package com.melbenex.mobi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.WidgetAction;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.receivers.WidgetAlarmManagerBroadcastReceiver;
import com.melbenex.mobi.services.KiboWidgetService;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.yahoosearch.YahooSearchConfig;
import com.melbenex.mobi.yahoosearch.YahooSearchManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen widget showing time, date and an optional search bar. It keeps a background service
 * running and a refresh alarm scheduled while any instance exists.
 */
public class KiboWidgetProvider extends AppWidgetProvider {

    private final String tag = "KiboWidgetProvider";

    /**
     * These formatters are shared and SimpleDateFormat is not thread-safe, so they are only used
     * from the receiver's callbacks. Each one captures the default locale when the class loads.
     */
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
    private EventManager analytics;

    @Override
    public void onDisabled(Context context) {
        LoggerProvider.getLogger().debug(tag, "KiboWidgetProvider::onDisabled");
        // Called when the last instance is removed, so the service and the pending refresh alarm
        // are both torn down.
        stopWidgetService(context);
        cancelUpdateAlarm(context);
        trackEvent(context, EventCategory.GA_CAT_WIDGET, WidgetAction.GA_CAT_WIDGET_INSTANCE_DISABLED, "", KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_INSTANCE_DISABLED));
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        trackEvent(context, EventCategory.GA_CAT_WIDGET, WidgetAction.GA_CAT_WIDGET_INSTANCE_DELETED, "", KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_INSTANCE_DELETED));
        super.onDeleted(context, appWidgetIds);
    }

    protected void startWidgetService(Context context) {
        // Skipped when the service reports it is already running.
        if (!KiboWidgetService.isRunning()) {
            Intent inService = new Intent(context, KiboWidgetService.class);
            context.startService(inService);
        }
    }

    /**
     * Schedules a one-shot RTC alarm, which does not wake the device. It must be scheduled again
     * to repeat.
     */
    public static void scheduleNextUpdate(Context context) {
        Intent intent = new Intent(context, WidgetAlarmManagerBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Converts minutes to milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms
        // after now.
        long nextTime = new Date().getTime() + (TrayPreferences.INSTANCE.getLong("minsTillNextWidgetNewsUpdate", PrefDefaults.newsUpdateIntervalMins) * 60 * 1000);
        am.set(AlarmManager.RTC, nextTime, pendingIntent);
    }

    protected void stopWidgetService(Context context) {
        Intent inService = new Intent(context, KiboWidgetService.class);
        context.stopService(inService);
    }

    public static void cancelUpdateAlarm(Context context) {
        // This must build the same intent and request code 0 as scheduleNextUpdate, or cancel will
        // not match the scheduled alarm.
        Intent intent = new Intent(context, WidgetAlarmManagerBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
        LoggerProvider.getLogger().debug(tag, "KiboWidgetProvider::onEnabled");
        startWidgetService(context);
        scheduleNextUpdate(context);

        trackEvent(context, EventCategory.GA_CAT_WIDGET, WidgetAction.GA_CAT_WIDGET_INSTANCE_ENABLED, "", KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_INSTANCE_ENABLED));
        super.onEnabled(context);
    }

    public void trackEvent(Context context, EventCategory category, Enum action, String event, int score) {

        if (null == analytics) {
            analytics = EventManager.getInstance(context);
        }
        analytics.trackEvent(category, action, event, score);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerProvider.getLogger().debug(tag, "::onReceive:" + intent.getAction());
        // The base class first dispatches to onEnabled, onUpdate, onDeleted or onDisabled, before
        // the service check and the custom actions below.
        super.onReceive(context, intent);
        startWidgetService(context);
        handleIntent(context, intent);
    }

    protected void handleIntent(Context context, Intent intent) {
        String intentAction = intent.getAction();
        LoggerProvider.getLogger().debug(tag, "::handleIntent:" + intentAction);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, KiboWidgetProvider.class.getName());
        // Covers every instance of this provider currently placed on the home screen.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(widgetComponent);

        // Matches the action set on the search bar click intent in setPendingIntent.
        if ("clickOnSearchBar".equals(intentAction)) {
            YahooSearchManager searchManager = YahooSearchManager.getInstance();
            searchManager.launchSearch(context, "fromWidget");

        } else if (intentAction.equals(Intent.ACTION_TIME_TICK)) {

            // There may be multiple widgets active, so update all of them
            onUpdate(context, widgetManager, appWidgetIds);

        } else {

            // Any action not handled above is passed on to the feed helper.
            FeedWidgetHelper.handleWidgetAction(context, intent, intentAction);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LoggerProvider.getLogger().debug(tag, "::onUpdate:" + appWidgetIds.length);
        for (int widgetId : appWidgetIds) {

            LoggerProvider.getLogger().debug(tag, "::appWidgetId:" + widgetId);

            // Every instance uses the same layout.
            int layoutId = LayoutRes.widget42;

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

            updateWidget(context, appWidgetManager, widgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Tells every instance's news list that its data changed, so the list asks its factory again.
     */
    public static void notifyWidgetDataChanged(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, KiboWidgetProvider.class.getName()));
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, IdRes.lvwWidgetNewsItems);
    }

    /**
     * Rebuilds every instance through onUpdate and, while any instance exists, schedules the next
     * one-shot refresh alarm.
     */
    public static void updateAppWidgets(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, KiboWidgetProvider.class.getName()));
        new KiboWidgetProvider().onUpdate(context, widgetManager, appWidgetIds);
        if (appWidgetIds.length > 0) {
            scheduleNextUpdate(context);
        }
    }

    protected static void setPendingIntent(Context context, RemoteViews views) {

        LoggerProvider.getLogger().debug("KiboWidgetProvider::setPendingIntent", "ENTERED");
        // Search bar

        Intent intent = new Intent(context, KiboWidgetProvider.class);
        intent.setAction("clickOnSearchBar");
        // Request code 235 keeps this PendingIntent separate from the alarm's, which uses 0.
        PendingIntent pendingIntentSearchBar = PendingIntent.getBroadcast(context, 235, intent, 0);
        int imgWidgetYahooSearchBarID = IdRes.imgWidgetYahooSearchBar;
        views.setOnClickPendingIntent(imgWidgetYahooSearchBarID, pendingIntentSearchBar);

        FeedWidgetHelper.setupWidgetClickIntents(context, views);
    }

    protected static void updateWidget(Context context, AppWidgetManager appWidgetManager, int aAppWidgetId, RemoteViews aViews) {
        LoggerProvider.getLogger().debug("KiboWidgetProvider::updateKiboWidget", " aAppWidgetId=" + aAppWidgetId);

        FeedWidgetHelper.setupRemoteAdapter(context, aAppWidgetId, aViews);

        Date d = new Date();

        setPendingIntent(context, aViews);

        // Date & Time
        String ho = hourFormat.format(d);
        String mi = minuteFormat.format(d);

        int time42StringID = IdRes.txtWidgetTime;
        // 24-hour clock, e.g. 9:05 pm shows as "21:05".
        aViews.setTextViewText(time42StringID, ho + ":" + mi);
        int day42StringID = IdRes.txtWidgetDate;
        // Abbreviated weekday, a comma, then abbreviated month and two-digit day, all in the
        // default locale.
        String date = dayFormat.format(d) + ", " + dateFormat.format(d);
        aViews.setTextViewText(day42StringID, date);

        boolean enableWidgetYahooSearchTemp = SystemUtils2.getBooleanPreference("config_should_enable_yahoo_widget", false);
        // The search bar shows only when the preference is on, the config is available and the app
        // id string is non-empty. Otherwise it is removed from the layout.
        boolean enableWidgetYahooSearch = enableWidgetYahooSearchTemp && YahooSearchConfig.isAvailable()
                && !context.getResources().getString(StringIds.yahoo_search_app_id).equals("");
        if (enableWidgetYahooSearch) {
            aViews.setViewVisibility(IdRes.imgWidgetYahooSearchBar, View.VISIBLE);
        } else {
            aViews.setViewVisibility(IdRes.imgWidgetYahooSearchBar, View.GONE);
        }

        // Pushes the whole RemoteViews, replacing what the instance displayed before.
        appWidgetManager.updateAppWidget(aAppWidgetId, aViews);

    }
}
