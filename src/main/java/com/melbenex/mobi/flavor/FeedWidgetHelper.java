/*
 * Static glue between the home-screen news widget, the feed screen and the app's config and
 * refresh services. setupRemoteAdapter and setupWidgetClickIntents wire a widget's RemoteViews.
 * The list rows come from KiboWidgetServiceForListView. Item taps send the action clickOnNewsItem
 * back to KiboWidgetProvider as a broadcast, and logo taps send clickOnLogo. handleWidgetAction
 * then takes those action strings, logs an analytics event and starts the matching activity. The
 * remaining methods store a Tag Manager config string or a language list and start source and news
 * fetches.
 */
package com.melbenex.mobi.flavor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.melbenex.mobi.KiboWidgetProvider;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActListFeed;
import com.melbenex.mobi.activities.ActNewsItem;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.WidgetAction;
import com.melbenex.mobi.bus.BusEventRefresh;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.classes.news.FeedNavigationConfig;
import com.melbenex.mobi.classes.news.SupportedLanguagesLogic;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.services.KiboWidgetServiceForListView;
import com.melbenex.mobi.tagmanager.TagManagerHelper;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedWidgetHelper {

    public static void openFeed(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActListFeed.class);
        // startActivity from a context that is not an activity requires this flag, and callers may
        // pass the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static Class getFeedActivityClass() {
        return ActListFeed.class;
    }

    public static void applyNavigationConfig() {
        // getConfigString returns an empty string until a loaded non-default Tag Manager container
        // is active, so until then the previously saved navigation config is kept.
        String aJson = TagManagerHelper.getConfigString("feedNavigationConfig");
        if (!aJson.isEmpty()) {
            FeedNavigationConfig.getInstance().saveConfig(aJson);
        }
    }

    public static void refreshWidgets() {
        SystemUtils.startSourcesAndNewsRegistration(KiboApplication.getInstance());
    }

    public static void applySupportedLanguages(JSONObject data) {
        String languagesString = null;
        // If the key is missing, the exception is only printed and null is passed on to
        // saveSupportedLanguages; the source fetch below still starts.
        try {
            languagesString = data.getString("news_supported_languages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SupportedLanguagesLogic.saveSupportedLanguages(languagesString);
        SystemUtils.startGetSources();
    }

    public static void onFeedReady() {
    }

    public static void resetFeedRefreshTime() {
        AlarmHandler.getInstance().fireGetSourcesAlarm(0L);
    }

    public static void loadFeedContent() {
        // The pending language change is applied first, so subscribers to BusEventRefresh work
        // with the updated language setting.
        SupportedLanguagesLogic.applyLanguageChangeIfNeeded();
        EventBus.getInstance().send(new BusEventRefresh());
    }

    public static Class getWidgetProviderClass() {
        return KiboWidgetProvider.class;
    }

    public static String toFeedKey(String key) {
        // Derives the feed-specific variant of a key, e.g. "score" becomes "score_feed".
        return key + "_feed";
    }

    /**
     * Dispatches a widget broadcast by its action string and ignores any other action. For
     * clickOnNewsItem the extra itemType picks the target. "news" opens ActNewsItem with the
     * channel, news and source extras copied over. "outbrain" opens the clickUrl extra in whatever
     * app handles ACTION_VIEW. Each branch tracks an analytics event only when EventManager is
     * available.
     */
    public static void handleWidgetAction(Context context, Intent intent,
                                          String action) {
        EventManager eventManager = EventManager.getInstance(context);
        if ("clickOnNewsItem".equals(action)) {
            Intent intStartActivity = new Intent();
            if (intent.getStringExtra("itemType").equals("news")) {

                intStartActivity = new Intent(context, ActNewsItem.class);
                intStartActivity.putExtra("channelId", intent.getStringExtra("channelId"));
                intStartActivity.putExtra("news", (Parcelable) intent.getParcelableExtra("news"));
                intStartActivity.putExtra("source", (Parcelable) intent.getParcelableExtra("source"));
                intStartActivity.putExtra("openedFromWidget", true);


                // Missing numeric extras default to 0, so the analytics label then records item id
                // 0 and source id 0.
                int newsId = intent.getIntExtra("newsId", 0);
                String newsTitle = intent.getStringExtra("Title");
                int sourceId = intent.getIntExtra("sourceId", 0);
                // The label is built from two leading strings followed by key/value pairs for the
                // item's id, title and source id.
                String eventKeyboardLabel = KeyboardAnalytics.buildEventJson("Item",
                        "openNewsItemFullScreen", "NewsItemId", String.valueOf(newsId),
                        "NewsItemTitle", newsTitle, "NewsItemSourceId", String.valueOf(sourceId));
                if (eventManager != null) {
                    eventManager.trackEvent(EventCategory.GA_CAT_WIDGET,
                            WidgetAction.GA_CAT_WIDGET_ITEM_CLICKED, eventKeyboardLabel,
                            KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_NEWS_ITEM_FULL_SCREEN));
                }
            } else if (intent.getStringExtra("itemType").equals("outbrain")) {
                intStartActivity = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(intent.getStringExtra("clickUrl")));

                String eventKeyboardLabel = KeyboardAnalytics.buildEventJson("Source", "fromWidget",
                        "AdUrl", intent.getStringExtra("clickUrl"), "AdTypeName", "outbrain_ad");
                if (eventManager != null) {
                    eventManager.trackEvent(EventCategory.GA_CAT_WIDGET,
                            WidgetAction.GA_CAT_WIDGET_AD_CLICKED, eventKeyboardLabel,
                            KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_AD_CLICKED));
                }

            }
            // Applied to whichever intent the branches built, because the caller's context need
            // not be an activity.
            intStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intStartActivity);

        } else if ("clickOnLogo".equals(action)) {
            String eventKeyboardLabel = KeyboardAnalytics.buildEventJson("Item", "openKiboApp");
            if (eventManager != null) {
                eventManager.trackEvent(EventCategory.GA_CAT_WIDGET,
                        WidgetAction.GA_CAT_WIDGET_ITEM_CLICKED, eventKeyboardLabel,
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_WIDGET_CLICK_ON_LOGO));
            }
            Intent intStartActivity = new Intent(context, ActListFeed.class);
            intStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The openedFrom extra marks this launch as coming from the widget; openFeed sends no
            // such extra.
            intStartActivity.putExtra("openedFrom", "fromWidget");
            context.startActivity(intStartActivity);

        }
    }

    public static void setupWidgetClickIntents(Context context,
                                               RemoteViews updateViews) {
        // The template carries no extras, so the extras handleWidgetAction reads must come from
        // per-row fill-in intents, which the platform merges into this template on each tap.
        Intent templateIntent = new Intent(context, KiboWidgetProvider.class);
        templateIntent.setAction("clickOnNewsItem");
        // Using the intent's own URI form as its data gives it a distinct data value, because
        // PendingIntent matching ignores extras but compares data.
        templateIntent.setData(Uri.parse(templateIntent
                .toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(
                context, 0, templateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setPendingIntentTemplate(
                R.id.lvwWidgetNewsItems, itemClickPendingIntent);

        Intent itemIntent = new Intent(context, KiboWidgetProvider.class);
        itemIntent.setAction("clickOnLogo");
        // Both PendingIntents use request code 0 but differ by action, so the system keeps them
        // separate instead of one replacing the other.
        PendingIntent itemPendingIntentLogo = PendingIntent.getBroadcast(context,
                0, itemIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.imgWidgetLogoMain, itemPendingIntentLogo);
    }

    public static void setupRemoteAdapter(Context context, int appWidgetId,
                                          RemoteViews updateViews) {

        Intent serviceIntent = new Intent(context, KiboWidgetServiceForListView.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        // A random double from 0 up to below 1000 is added before the data URI is derived, so each
        // call gives the service intent different data and the platform binds a fresh adapter
        // instead of reusing a cached one.
        serviceIntent.putExtra(
                "random", (Math.random() * 1000));
        serviceIntent.setData(Uri.parse(serviceIntent
                .toUri(Intent.URI_INTENT_SCHEME)));
        updateViews.setRemoteAdapter(R.id.lvwWidgetNewsItems,
                serviceIntent);
        // The platform shows txtWidgetEmptyView in place of the list whenever the adapter reports
        // no rows.
        updateViews.setEmptyView(R.id.lvwWidgetNewsItems,
                R.id.txtWidgetEmptyView);
    }

}
