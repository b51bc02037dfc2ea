/*
 * Opens the Yahoo search screen from the keyboard. It records analytics, sets up the search SDK
 * once, and builds the launch intent from user preferences. Both launch methods follow the same
 * path: record the event, build the intent through buildSearchIntent, and start it as a new task.
 * The single shared instance keeps the last context, which the SDK status listener also returns.
 * That instance also holds whether the SDK has been initialised.
 */
package com.melbenex.mobi.yahoosearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.YahooActivity;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.YahooSearchBarAction;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.yahoo.mobile.client.share.search.interfaces.ISearchStatusListener;
import com.yahoo.mobile.client.share.search.settings.SearchSDKSettings;
import com.yahoo.mobile.client.share.search.ui.activity.SearchActivity;
import com.yahoo.mobile.client.share.search.ui.activity.TrendingSearchEnum;
import com.yahoo.mobile.client.share.search.util.SafeSearchEnum;

import java.util.HashSet;
import java.util.Set;

public class YahooSearchManager {

    private static YahooSearchManager instance;

    private ISearchStatusListener searchStatusListener;

    /**
     * Set by initSdk so SDK setup happens once per process, not on every launch.
     */
    private boolean sdkInitialized = false;

    /**
     * Last context passed to buildSearchIntent. initSdk and the status listener's getContext both
     * read it.
     */
    private Context context;

    private EventManager analyticsTracker;

    private YahooSearchManager() {

    }

    /**
     * Double-checked locking creates the instance at most once when callers on several threads
     * race on the first call.
     */
    public static YahooSearchManager getInstance() {
        if (instance == null) {
            synchronized (YahooSearchManager.class) {
                if (instance == null) {
                    instance = new YahooSearchManager();
                }
            }
        }

        return instance;
    }

    private void initAnalytics(){
        analyticsTracker = EventManager.getInstance(context);
    }

    /**
     * Records a search-bar click tagged with where it came from and the SDK version, then opens
     * search with no preset query.
     */
    public void launchSearch(Context context, String screenType) {

        initAnalytics();
        String value = KeyboardAnalytics.buildEventJson("Source", screenType, "sdkVersion",
                context.getResources().getString(AppResources.StringIds.yahoo_sdk_version));

        // Analytics is optional, so a missing tracker skips only the tracking, not the launch.
        if(analyticsTracker != null){
            analyticsTracker.trackEvent(EventCategory.GA_CAT_YAHOO_SEARCH_BAR,
                    YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_CLICKED, value, KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_YAHOO_SEARCH_BAR_CLICKED));
        }
        Intent launchSearchIntent = buildSearchIntent(context, null);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        launchSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(launchSearchIntent);
    }

    /**
     * Records both a click and a submitted-query event carrying the search term, then opens search
     * already filled with that query.
     */
    public void launchSearchWithQuery(Context context, String query) {

        initAnalytics();
        String value = KeyboardAnalytics.buildEventJson("Source", "fromHostApp", "sdkVersion",
                context.getResources().getString(AppResources.StringIds.yahoo_sdk_version));

        if(analyticsTracker != null) {
            analyticsTracker.trackEvent(EventCategory.GA_CAT_YAHOO_SEARCH_BAR,
                    YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_CLICKED, value, KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_YAHOO_SEARCH_BAR_CLICKED));


            analyticsTracker.trackEvent(EventCategory.GA_CAT_YAHOO_SEARCH_BAR, YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_QUERY_SUBMITTED,
                    KeyboardAnalytics.buildEventJson("SearchTerm", query), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_YAHOO_QUERY_SUBMITTED));
        }

        Intent launchSearchIntent = buildSearchIntent(context, query);
        launchSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(launchSearchIntent);
    }

    /**
     * Stores the context before calling initSdk, because SDK setup and the listener read the
     * field. It then applies the global SDK settings for suggestions and safe search. The builder
     * gets the history count, trending mode, dark footer layout, optional query and the enabled
     * verticals. The intent is pointed at YahooActivity so that screen handles the search.
     */
    private Intent buildSearchIntent(Context context, String query) {

        this.context = context;

        if (!sdkInitialized) {
            initSdk();
        }

        SearchActivity.IntentBuilder builder = new SearchActivity.IntentBuilder();
        SearchSDKSettings.setSearchSuggestEnabled(true);

        SafeSearchEnum safeSearchEnum = getSafeSearch(context);
        SearchSDKSettings.setSafeSearch(safeSearchEnum);

        int numOfHistoryItems = getHistoryCount(context);
        builder.setNumberOfHistoryItems(numOfHistoryItems);

        TrendingSearchEnum trendingSearchEnum = getTrendingMode(context);
        builder.setTrendingCategory(trendingSearchEnum);

        final int customFooterResourceId = AppResources.LayoutRes.search_view_custom_footer_dark;
        builder.setCustomFooter(customFooterResourceId);

        if (query != null) {
            builder.setQueryString(query);
        }

        addVerticals(builder, context);

        Intent intent = builder.buildIntent(context);
        intent.setComponent(new ComponentName(context, YahooActivity.class));

        return intent;
    }

    /**
     * The listener must exist before the settings are initialised, because it is passed in with
     * them.
     */
    private void initSdk() {
        createStatusListener();

        // Initialize and set up Search SDK Settings.
        SearchSDKSettings.initializeSearchSDKSettings(new SearchSDKSettings.Builder(context.getResources().getString(AppResources.StringIds.yahoo_search_app_id)).
                        setDeveloperMode(false).setYoutubeEnabled(true).
                        setGoogleApiKey(context.getString(AppResources.StringIds.google_developers_key)),
                searchStatusListener);
        sdkInitialized = true;

    }

    /**
     * Reads the saved tab choices as enum names. Each vertical is added at most once, and always
     * in web, image, video order, whatever the order of the set. An empty set adds none. Enum
     * valueOf throws IllegalArgumentException for a name that matches no SearchEngine constant.
     */
    private void addVerticals(SearchActivity.IntentBuilder builder, Context context) {

        boolean videoEnabled = false;
        boolean imageEnabled = false;
        boolean webEnabled = false;

        Set<String> stringSet = SystemUtils2.getStringSetPreference("multi_tabs_selection", new HashSet<String>());

        for (String searchEngine:
             stringSet) {

            SearchEngine search = SearchEngine.valueOf(searchEngine);

            switch (search) {
                case WEB:
                    webEnabled = true;
                    break;
                case IMAGE:
                    imageEnabled = true;
                    break;
                case VIDEO:
                    videoEnabled = true;
                    break;
                default:
                    break;
            }
        }

        if(webEnabled) {
            builder.addWebVertical();
        }
        if(imageEnabled) {
            builder.addImageVertical();
        }

        if(videoEnabled) {
            builder.addVideoVertical();
        }
    }

    private void createStatusListener() {
        searchStatusListener = new ISearchStatusListener() {
            @Override
            public void onSearchStatusReceived(SearchAppIdStatus status) {
                if (status == SearchAppIdStatus.VALID) {
                    Log.d("MMM", "onSearchStatusReceived" + status);
                } else {
                    Log.d("MMM", "onSearchStatusReceived" + status);
                }
            }

            @Override
            public Context getContext() {
                // Returns the field, so the SDK always sees the context from the most recent
                // launch.
                return YahooSearchManager.this.context;
            }
        };
    }

    private SafeSearchEnum getSafeSearch(Context context){
        // Safe search is STRICT only when the user has ticked the option, and it defaults to OFF.
        return SystemUtils2.getBooleanPreference("check_box_yahoo_safe_search", false) ? SafeSearchEnum.STRICT : SafeSearchEnum.OFF;
    }

    private int getHistoryCount(Context context){
       // History is on by default. When it is on, the item count comes from an integer resource;
       // when it is off, the count is 0.
       return SystemUtils2.getBooleanPreference("check_box_yahoo_search_bar_history", true) ? context.getResources().getInteger(AppResources.IntegerRes.yahoo_number_of_history_items) : 0;
    }

    private TrendingSearchEnum getTrendingMode(Context context){
        boolean showTrends = SystemUtils2.getBooleanPreference("check_box_trends_search", true);
        String trendsMode = context.getResources().getString(AppResources.StringIds.yahoo_search_bar_trends_mode);
        // The resource text is upper-cased before enum lookup, so a lower-case value in resources
        // still matches a constant. When trends are turned off, the result is NONE and the
        // resource is not used.
        return !showTrends ? TrendingSearchEnum.NONE : TrendingSearchEnum.valueOf(trendsMode.toUpperCase());
    }
}
