/*
 * An activity that shows a news list filtered by a navigation strip, with pull-to-refresh, top and
 * bottom banner ads, native ads placed inside the list, an optional search bar and a panel that
 * opens an official app or an external link. onCreate builds the views, the listeners, the
 * navigation strip and the adapter in a fixed order, then registers on the event bus. Clicking a
 * navigation item stores its filter in selectedFeedSourceId, and onResume, onChanged and
 * onSaveInstanceState later read that value back. A manual refresh turns the spinner on and
 * schedules a news alarm. The spinner is turned off again when the news cache reports a change
 * (onChanged) or a BusEventTick arrives, and the tick also rebuilds both banners and the list
 * adapter.
 */
package com.melbenex.mobi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ListFeedAction;
import com.melbenex.mobi.bus.BusEventBundle;
import com.melbenex.mobi.bus.BusEventLabel;
import com.melbenex.mobi.bus.BusEventTick;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.LayoutChangedEvent;
import com.melbenex.mobi.classes.ads.AdCache;
import com.melbenex.mobi.classes.ads.AdEvent;
import com.melbenex.mobi.classes.ads.AdPosition;
import com.melbenex.mobi.classes.ads.BannerAd;
import com.melbenex.mobi.classes.ads.FullscreenAd;
import com.melbenex.mobi.classes.news.FeedNavigationItem;
import com.melbenex.mobi.classes.news.NewsCache;
import com.melbenex.mobi.classes.news.NewsListAdapter;
import com.melbenex.mobi.classes.news.SupportedLanguagesLogic;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.NewsDbListener;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.ThemeSwitcher;
import com.melbenex.mobi.views.FeedBannerCustomView;
import com.melbenex.mobi.views.FeedBannerListener;
import com.melbenex.mobi.views.FeedNavigationCustomView;
import com.melbenex.mobi.views.FeedViewBrand;
import com.melbenex.mobi.views.ViewNewsIndicator;
import com.melbenex.mobi.yahoosearch.YahooSearchConfig;
import com.melbenex.mobi.yahoosearch.YahooSearchManager;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.Date;

/**
 * The activity implements the navigation, banner, news-database and feed-banner listener
 * interfaces, so each of those components calls back into this one instance.
 */
public class ActListFeed extends TrackingActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BannerAd.BannerAdListener, NewsDbListener, com.melbenex.mobi.views.BannerListener, FeedBannerListener {
    /**
     * Assigned only in initStartApp, and only when both the account id and the app id resources
     * are non-empty.
     */
    public static StartAppAd startAppAd;

    /**
     * Set in onNavigationItemClicked to a label such as "facebook", "external_link" or "home".
     * Because the field is static, the last value outlives this activity instance.
     */
    public static String selectedSourceType;

    /**
     * Chosen in onCreate from the application's debuggable flag. loadMopubAds skips loading when
     * this value is empty.
     */
    private static String mopubAdUnitId;
    /**
     * True from onCreate until the first onNavigationItemClicked call. That first call only clears
     * the flag, so no category-change interstitial is fetched for it.
     */
    private boolean initialSelectionPending;
    private RelativeLayout adContainerBottom;
    private RelativeLayout adContainerTop;

    private com.melbenex.mobi.core.KiboApplication appContext;
    private EventManager analyticsTracker;
    private ListView newsListView;
    private NewsListAdapter newsAdapter;
    private RelativeLayout bottomNewsContainer;
    private FeedViewBrand brandView;
    private FeedNavigationCustomView navigationView;
    /**
     * Filter string of the chosen navigation item, and null until the first click. It is saved in
     * onSaveInstanceState and passed to newsAdapter.setChannel in onResume and onChanged.
     */
    private String selectedFeedSourceId;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout externalLinkContainer;
    private ImageView externalLinkImage;
    private TextView externalLinkText;
    private FeedBannerCustomView bannerView;
    private ViewNewsIndicator newsIndicator;
    private EditText searchEditText;
    private FrameLayout searchButton;
    private FrameLayout searchContainer;
    /**
     * Interstitial fetched on each category change after the first. onResume calls onShown2 on it
     * and onPause calls onClosed.
     */
    private FullscreenAd feedAdController;
    /**
     * Top and bottom banners are replaced on every BusEventTick by addTopAdView and
     * addBottomAdView.
     */
    private BannerAd topAdController;
    private BannerAd bottomAdController;
    /**
     * Recreated by every setupAdapter call while MoPub is enabled. The previous instance is
     * destroyed first.
     */
    private MoPubAdAdapter mopubAdapter;

    /**
     * Runs on the UI thread through runDbTaskAsync each time initNewsAdapter builds the adapter.
     */
    Runnable dbCleanupTask = new Runnable() {
        @Override
        public void run() {
            AdNewsDatabase.getInstance().markAllNewsRead();
        }
    };
    private View.OnClickListener externalLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openOfficialAppOrLink();
        }
    };
    /**
     * Handles a pull-to-refresh gesture by logging it, showing the spinner and scheduling a news
     * fetch.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LoggerProvider.getLogger().info("ActListFeed", "OnRefreshListenerNews was triggered from ActListFeed class");
            // analyticsTracker is assigned only in initAnalytics, which runs from onResume, so the
            // field may still be null here.
            if (analyticsTracker != null) {
                analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_ASK_FOR_NEWS_REFRESH, "", KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_ASK_FOR_NEWS_REFRESH));
            }
            swipeRefreshLayout.setRefreshing(true);
            LoggerProvider.getLogger().info("ActListFeed", "call fireGetNewsAlarm from ActListFeed.OnRefreshListenerNews");
            // Schedules the news fetch 100 ms from now rather than fetching inline. The spinner
            // turned on above is turned off in onChanged or onEvent(BusEventTick).
            AlarmHandler.getInstance().fireGetNewsAlarm(new Date().getTime() + 100L);
        }
    };
    /**
     * Keeps pull-to-refresh active only while the list sits exactly at its top. A downward swipe
     * in the middle of the list then scrolls instead of refreshing.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LoggerProvider.getLogger().info("ActListFeed", "OnScrollListenerNews -> onScroll was triggered from ActListFeed class");
            // For example, if row 0 is first but its top 20 px have scrolled off,
            // isViewFullyVisible returns false and refresh is disabled. getChildAt(0) returns null
            // for an empty list, and that also disables refresh.
            if (firstVisibleItem == 0 && isViewFullyVisible(newsListView.getChildAt(0))) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initNavigationStrip, because the first selection callback reads and
        // then clears this flag.
        ActListFeed.this.initialSelectionPending = true;

        SupportedLanguagesLogic.applyLanguageChangeIfNeeded();

        appContext = (com.melbenex.mobi.core.KiboApplication) getApplicationContext();
        // Tests the FLAG_DEBUGGABLE bit of the application flags. A debuggable build uses the test
        // native ad unit and any other build uses the production one.
        boolean isInDebugMode = (com.melbenex.mobi.core.KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isInDebugMode) {
            mopubAdUnitId = appContext.getResources().getString(AppResources.StringIds.mopub_native_ad_unit_id_test);
        } else {
            mopubAdUnitId = appContext.getResources().getString(AppResources.StringIds.mopub_native_ad_unit_id);
        }

        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> onCreate");
        appContext.onUserChanged();
        // Runs before the views are built. Expired rows are deleted at most once per day (see
        // cleanExpiredNews).
        cleanExpiredNews();
        // The order matters. initViews sets the content view and finds the views that
        // initListeners, initNavigationStrip and applyLayoutDimensions then use, and setupAdapter
        // (called from initNavigationStrip) needs newsListView to exist.
        initViews();
        initListeners();
        initNavigationStrip();
        applyLayoutDimensions();
        initStartApp();

        // Registered only after every view exists, because the onEvent handlers touch them.
        // onDestroy unregisters it.
        EventBus.getInstance().register(this);
        // Needs adContainerTop and adContainerBottom, which initViews finds.
        addTopAdView();
        addBottomAdView();
    }

    /**
     * Asks the database for the TOP banner and sets this activity as its listener, so the banner
     * can show or hide its container through onAdStateChanged.
     */
    private void addTopAdView() {
        // Called again on every BusEventTick: the previous banner is released first.
        if (topAdController != null) topAdController.destroy();
        adContainerTop.removeAllViews();
        // A null result leaves the container empty until the next tick.
        topAdController = (BannerAd) AdNewsDatabase.getInstance().getBannerAd(AdPosition.TOP);

        if (topAdController != null) {
            topAdController.setListener(ActListFeed.this);
            View topView = topAdController.createView(ActListFeed.this);
            adContainerTop.addView(topView);
        }
    }

    /**
     * Same steps as addTopAdView, for the BOTTOM position and container.
     */
    private void addBottomAdView() {
        if (bottomAdController != null) bottomAdController.destroy();
        adContainerBottom.removeAllViews();
        bottomAdController = (BannerAd) AdNewsDatabase.getInstance().getBannerAd(AdPosition.BOTTOM);
        if (bottomAdController != null) {
            bottomAdController.setListener(ActListFeed.this);
            View bottomAdView = bottomAdController.createView(ActListFeed.this);
            adContainerBottom.addView(bottomAdView);
        }
    }

    /**
     * Called with the launch intent from initViews and with each new intent from onNewIntent. Both
     * brand flags default to false, and an intent without extras hides both.
     */
    private void applyIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            boolean showBrandOperation = extras.getBoolean("show_brand_operation", false);
            boolean showViewNewsIndicator = extras.getBoolean("show_view_news_indicator", false);
            brandView.setBrandOperationVisible(showBrandOperation);
            brandView.setIndicatorVisible(showViewNewsIndicator);
        } else {
            brandView.setBrandOperationVisible(false);
            brandView.setIndicatorVisible(false);
        }
    }


    /**
     * Deletes expired news at most once every 24 hours, using a timestamp stored in preferences.
     * On the first run it stores the time without deleting. A launch 25 h later deletes and
     * restamps, and a launch 10 h after that does nothing.
     */
    private void cleanExpiredNews() {
        // 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
        long DAY_IN_MS = 86400000L;
        long now = System.currentTimeMillis();
        long lastDeleteTime = SystemUtils.getLongPreference("key_last_expired_news_delete_time", 0L);
        if (lastDeleteTime == 0) {
            TrayPreferences.INSTANCE.getEditor().putLong("key_last_expired_news_delete_time", now);
        } else if (now - lastDeleteTime >= DAY_IN_MS) {
            AdNewsDatabase.getInstance().deleteExpiredNews();
            TrayPreferences.INSTANCE.getEditor().putLong("key_last_expired_news_delete_time", now);
        }
    }

    /**
     * Initialises the StartApp SDK and creates the shared StartAppAd only when both configured ids
     * are non-null and non-empty. Otherwise neither step runs.
     */
    private void initStartApp() {
        String accountId = getResources().getString(AppResources.StringIds.startapp_account_id);
        String appId = getResources().getString(AppResources.StringIds.startapp_app_id);
        if (appId != null && !appId.equals("")) {
            if (accountId != null && !accountId.equals("")) {
                StartAppSDK.init(this, accountId, appId, false);
                startAppAd = new StartAppAd(this);
            }
        }
    }

    /**
     * Builds the news adapter, binds this activity as the strip's click listener and loads the
     * strip items.
     */
    private void initNavigationStrip() {
        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> initNavigationStrip");

        // The adapter must exist before any selection callback, because onNavigationItemClicked
        // calls setChannel on it.
        initNewsAdapter();

        navigationView = (FeedNavigationCustomView) findViewById(AppResources.IdRes.llNavigation);
        navigationView.setOnFeedNavigationViewClickListener(this);
        navigationView.loadNavigation();
        // The items are loaded before this check, so they exist even when the strip is hidden.
        if (!SystemUtils2.isFeedNavigationEnabled(this)) {
            navigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreate has rebuilt navigationView. It re-enables every item and marks as
     * selected the one whose filter equals the saved id. This method does not clear the selection
     * of any other item.
     */
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        String selectedItemFeedSourceId = inState.getString("itemFeedSourceId");
        if (selectedItemFeedSourceId != null) {
            ArrayList<FeedNavigationItem> navigationItemsList = navigationView.getNavigationItemsList();
            if (navigationItemsList != null) {
                for (FeedNavigationItem item : navigationItemsList) {
                    item.setEnabledState(true);
                    if (item.getFilter().equals(selectedItemFeedSourceId)) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null if no item has been clicked. onRestoreInstanceState then skips the restore.
        outState.putString("itemFeedSourceId", selectedFeedSourceId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the brand flags follow the new intent. getIntent() still returns the original
        // intent, so initAnalytics keeps reading the original extras.
        applyIntentExtras(intent);
    }

    /**
     * Starts a news and ad fetch when the last fetch is more than 15 minutes old. With a fetch 10
     * minutes ago nothing happens; with one 20 minutes ago the spinner shows and both fetches
     * start. A stored time of 0 always counts as stale.
     */
    private void refreshNewsIfStale() {
        long lastUpdateTime = TrayPreferences.INSTANCE.getLong("prefs_last_get_news_time", 0L);
        final long minUpdateDelayMs = 15 * 60 * 1000L;

        if (System.currentTimeMillis() - lastUpdateTime > minUpdateDelayMs) {
            // post queues the call on the view's message queue, so the spinner is turned on after
            // the current callback returns.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            SystemUtils.startGetNews();
            SystemUtils.startGetAds();
        }
    }

    /**
     * Re-runs the same staleness check whenever a BusEventLabel is posted.
     */
    public void onEvent(BusEventLabel busEvent) {
        refreshNewsIfStale();
    }

    @Override
    protected void onResume() {
        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> onResume");
        // Checked on every resume, so returning after more than 15 minutes triggers a fetch
        // without a swipe.
        refreshNewsIfStale();

        super.onResume();
        initSearchBar();
        // When expiring themes are allowed and the active theme has expired, the activity starts
        // social sign-in and finishes.
        boolean canListFeedBecomeExpired = (Boolean) ThemeResources.getValue("config_can_list_feed_become_expired");
        if (canListFeedBecomeExpired) {
            boolean currentThemeIsExpired = ThemeSwitcher.isActiveThemeExpired();
            if (currentThemeIsExpired) {
                SystemUtils.startSocialSignIn();
                finish();
            }
        }

        // Reapplies the current filter on each resume. The value is still null if no navigation
        // item has been clicked yet.
        newsAdapter.setChannel(selectedFeedSourceId);
        newsIndicator.refresh();
        // Must run before the next line, which calls a method on analyticsTracker, the field
        // initAnalytics assigns.
        initAnalytics();
        analyticsTracker.getFacebookLogger();
        AppEventsLogger.activateApp(this, getResources().getString(AppResources.StringIds.app_id_facebook));
        updateDownloadButton();

        // Paired with removeListener in onPause, so onChanged is only delivered while the
        // activity is in the foreground.
        NewsCache.getInstance().addListener(this);

        // Set only after a category change, so on a first resume this is normally null.
        if (feedAdController != null) {
            feedAdController.onShown2();
        }

        // Paired with AdCache.INSTANCE.flushAll in onPause.
        AdCache.INSTANCE.reload();

    }

    /**
     * Loads native ads into the wrapping adapter only when MoPub is enabled and the unit id chosen
     * in onCreate is non-empty. loadAds starts the request and refreshAds is then given the list
     * view.
     */
    private void loadMopubAds() {
        if (SystemUtils.isMopubEnabled(this)) {
            RequestParameters parameters = new RequestParameters.Builder().keywords("").build();
            if (!mopubAdUnitId.equals("")) {
                mopubAdapter.loadAds(mopubAdUnitId, parameters);
                mopubAdapter.refreshAds(newsListView, mopubAdUnitId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause undoes the onResume steps: it flushes the ad cache, deactivates the Facebook
        // logger, stops listening to the news cache and closes the interstitial.
        AdCache.INSTANCE.flushAll();
        bannerView.closeCongratulations();
        analyticsTracker.getFacebookLogger();
        AppEventsLogger.deactivateApp(this, getResources().getString(AppResources.StringIds.app_id_facebook));
        NewsCache.getInstance().removeListener(this);
        if (feedAdController != null) {
            feedAdController.onClosed();
        }
    }

    /**
     * Sends the current text of the search box to the search manager. The text may be empty.
     */
    private void performYahooSearch() {
        YahooSearchManager.getInstance().launchSearchWithQuery(appContext, searchEditText.getText().toString());
    }

    /**
     * Runs on every onResume, so the click and key listeners are set again each time. The
     * container is hidden if the feed search preference is off, or if the yahoo feed config, SDK
     * availability or app id check fails. This method never makes the container visible again.
     */
    private void initSearchBar() {
        searchContainer = (FrameLayout) findViewById(AppResources.IdRes.yahoo_kibo_feed_fr);
        boolean switchPreferenceEnableSearchBarFeed = SystemUtils.getBooleanPreference("switch_preference_enable_search_bar_feed", false);
        if (!switchPreferenceEnableSearchBarFeed) {
            searchContainer.setVisibility(View.GONE);
        }
        searchButton = (FrameLayout) findViewById(AppResources.IdRes.yahoo_kibo_feed_magnifying_glass);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performYahooSearch();
            }
        });

        searchEditText = (EditText) findViewById(AppResources.IdRes.yahoo_kibo_feed_edit);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Searches only on ACTION_UP of Enter, so one press triggers one search. Returning
                // false lets the EditText process the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    performYahooSearch();
                }
                return false;
            }
        });

        // Three conditions must all hold: the preference is on, YahooSearchConfig reports
        // availability, and the app id resource is non-empty.
        boolean switchPreferenceAndSdkVersionAvailable =
                SystemUtils.getBooleanPreference("config_should_enable_yahoo_feed", false) &&
                        YahooSearchConfig.isAvailable() &&
                        !getApplication().getResources().getString(AppResources.StringIds.yahoo_search_app_id).equals("");

        if (!switchPreferenceAndSdkVersionAvailable) {
            searchContainer.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> initControllers");
        // Must come before every findViewById call in this class.
        setContentView(AppResources.LayoutRes.lo_act_list_feed);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(AppResources.IdRes.swipeLstFeedMain);
        swipeRefreshLayout.setColorSchemeResources(AppResources.ColorRes.act_news_horizontal_progress_bar_color_num_1, AppResources.ColorRes.act_news_horizontal_progress_bar_color_num_2, AppResources.ColorRes.act_news_horizontal_progress_bar_color_num_3, AppResources.ColorRes.act_news_horizontal_progress_bar_color_num_4);
        externalLinkContainer = (RelativeLayout) findViewById(AppResources.IdRes.lorelFeedShowExternalLink);
        externalLinkText = (TextView) externalLinkContainer.findViewById(AppResources.IdRes.txtFeedShowExternalLink);
        externalLinkImage = (ImageView) externalLinkContainer.findViewById(AppResources.IdRes.imgFeedShowExternalLink);
        externalLinkText.setOnClickListener(externalLinkClickListener);
        externalLinkImage.setOnClickListener(externalLinkClickListener);
        newsListView = (ListView) findViewById(AppResources.IdRes.lvwNewsItems);
        brandView = (FeedViewBrand) findViewById(AppResources.IdRes.lobrndListFeed);
        // brandView must be found, as it is on the line above, before the intent flags are applied
        // to it.
        applyIntentExtras(getIntent());

        bannerView = (FeedBannerCustomView) findViewById(AppResources.IdRes.rlFeedBanner);

        // The feed banner is initialised only when this boolean resource is true. Otherwise
        // bannerView stays in the layout uninitialised.
        boolean canHomeTeamBecomeExpired = getResources().getBoolean(AppResources.BooleanResources.config_can_home_theme_become_expired);

        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> initControllers -> canHomeTeamBecomeExpired: " +canHomeTeamBecomeExpired);

        if (canHomeTeamBecomeExpired) {
            bannerView.initBannerView(this);
            LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> initControllers -> mFeedBannerCustomView was initialized");
        }

        adContainerTop = (RelativeLayout) findViewById(AppResources.IdRes.adViewContainerTop);
        adContainerBottom = (RelativeLayout) findViewById(AppResources.IdRes.adViewContainerBottom);
    }

    /**
     * Opens the configured external link with an ACTION_VIEW intent, then logs the link as an
     * analytics event if the tracker exists.
     */
    public void openExternalLink(View v) {
        Intent externalLinkIntent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(AppResources.StringIds.external_link)));
        startActivity(externalLinkIntent);
        if (analyticsTracker != null) {
            analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_EXTERNAL_LINK, KeyboardAnalytics.buildEventJson("SiteUrl", appContext.getResources().getString(AppResources.StringIds.external_link)), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_LIST_FEED_EXTERNAL_LINK));
        }
    }

    /**
     * If the official app package is installed, the method logs the event, launches the app and
     * returns. Otherwise it opens the external link only when
     * SystemUtils.isGooglePlayServicesAvailable returns true and the link is non-empty. The event
     * is logged in both cases.
     */
    private void openOfficialAppOrLink() {
        String officialPackageName = appContext.getResources().getString(AppResources.StringIds.official_app_package_name);
        boolean officialAppIsInstalled = SystemUtils.isPackageAvailable(appContext, officialPackageName);
        if (officialAppIsInstalled) {
            if (analyticsTracker != null) {
                analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_EXTERNAL_LINK, KeyboardAnalytics.buildEventJson("SiteUrl", appContext.getResources().getString(AppResources.StringIds.official_app_package_name)), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_LIST_FEED_EXTERNAL_LINK));
            }
            String officialaAppPackageName = getResources().getString(AppResources.StringIds.official_app_package_name);
            if (!officialaAppPackageName.isEmpty()) {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(officialaAppPackageName);
                startActivity(LaunchIntent);
            }
            return;
        }
        String finalLink = getResources().getString(AppResources.StringIds.external_link);
        boolean isGooglePlayServicesAvailable = SystemUtils.isGooglePlayServicesAvailable(appContext);
        if (isGooglePlayServicesAvailable && !finalLink.isEmpty()) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(finalLink)));
        }
        if (analyticsTracker != null) {
            analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_EXTERNAL_LINK, KeyboardAnalytics.buildEventJson("SiteUrl", appContext.getResources().getString(AppResources.StringIds.external_link)), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_LIST_FEED_EXTERNAL_LINK));
        }
    }

    /**
     * Applies theme drawables, dimensions and colours looked up by name. It runs from onCreate and
     * again from onEvent(BusEventBundle) when the active theme changes.
     */
    private void applyLayoutDimensions() {
        ((ImageView) findViewById(AppResources.IdRes.imageView2)).setImageDrawable(ThemeResources.getDrawable("logo_item_news_activity.png"));
        // navigationView is assigned in initNavigationStrip, which onCreate runs first.
        navigationView.getLayoutParams().height = (int) ThemeResources.getDimension("li_lo_feed_navigation_divider_layout_height");
        bottomNewsContainer = (RelativeLayout) findViewById(AppResources.IdRes.lorelNewsItemsBottom);
        bottomNewsContainer.getLayoutParams().height = (int) ThemeResources.getDimension("banner_img_height_dimension");
        // onResume calls newsIndicator.refresh(), so this lookup must happen during onCreate.
        newsIndicator = ((ViewNewsIndicator) brandView.findViewById(AppResources.IdRes.imgBrandNotifications));
        ((ImageView) findViewById(AppResources.IdRes.imgNewsItemBannerShadow)).setImageDrawable(ThemeResources.getDrawable("shadow_news_item_act_banner.png"));
        ViewGroup.MarginLayoutParams newsListViewParams = (ViewGroup.MarginLayoutParams) newsListView.getLayoutParams();
        newsListViewParams.leftMargin = (int) ThemeResources.getDimension("list_feed_lvw_news_items_margin_start_dimension");
        // The theme dimension is in pixels and setTextSize(float) expects sp, hence the
        // conversion.
        externalLinkText.setTextSize(SystemUtils.pixelsToSp(ThemeResources.getDimension("external_link_text_size_dimension"), this));
        externalLinkText.setTextColor(ThemeResources.getColor("external_link_text_color"));
        ViewGroup.MarginLayoutParams linkImageViewParams = (ViewGroup.MarginLayoutParams) externalLinkImage.getLayoutParams();
        linkImageViewParams.rightMargin = (int) ThemeResources.getDimension("external_link_img_end_margin");
        linkImageViewParams.leftMargin = (int) ThemeResources.getDimension("external_link_img_start_margin");
        linkImageViewParams.topMargin = (int) ThemeResources.getDimension("external_link_img_top_margin");
        externalLinkImage.setLayoutParams(linkImageViewParams);
        ViewGroup.MarginLayoutParams linkTextViewParams = (ViewGroup.MarginLayoutParams) externalLinkText.getLayoutParams();
        linkTextViewParams.topMargin = (int) ThemeResources.getDimension("external_link_text_top_margin");
        externalLinkText.setLayoutParams(linkTextViewParams);
    }

    /**
     * Queues the mark-all-read task, then builds the adapter and attaches it to the list, wrapped
     * or not.
     */
    private void initNewsAdapter() {
        runDbTaskAsync();
        newsAdapter = new NewsListAdapter(this);
        setupAdapter();
    }

    /**
     * Wraps newsAdapter in a MoPubAdAdapter when MoPub is enabled, or uses newsAdapter directly
     * otherwise. This also runs on every BusEventTick, and each call destroys the previous
     * MoPubAdAdapter before it builds and sets a new adapter.
     */
    private void setupAdapter() {
        if (SystemUtils.isMopubEnabled(this)) {
            boolean newsItemBackgroundIsImage = com.melbenex.mobi.core.KiboApplication.getInstance().getResources().getBoolean(AppResources.BooleanResources.config_news_item_background_is_image);
            int layout = (newsItemBackgroundIsImage) ?
                    AppResources.LayoutRes.lo_news_item_ads_mopub_img_background :
                    AppResources.LayoutRes.lo_news_item_ads_mopub;
            final ViewBinder viewBinder = new ViewBinder.Builder(layout)
                    .iconImageId(AppResources.IdRes.imgAdsIcon)
                    .titleId(AppResources.IdRes.txtAdsDataTitle)
                    .textId(AppResources.IdRes.txtAdsDataSubTitle)
                    .privacyInformationIconImageId(AppResources.IdRes.imgAdsDataSource)
                    .build();
            final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                    MoPubNativeAdPositioning.clientPositioning();
            final MoPubStaticNativeAdRenderer staticAdRenderer =
                    new MoPubStaticNativeAdRenderer(viewBinder);

            // Each value becomes a fixed ad slot. For example, values 3 and 10 put native ads at
            // adapter positions 3 and 10.
            int[] mopubAdIds = AdNewsDatabase.getInstance().getMopubAdIds();
            for (int i = 0; i < mopubAdIds.length; i++) {
                adPositioning.addFixedPosition(mopubAdIds[i]);
            }

            if (mopubAdapter != null) mopubAdapter.destroy();
            // The MoPub adapter wraps newsAdapter. newsAdapter.notifyDataSetChanged in onChanged
            // still reaches the list through this wrapper.
            mopubAdapter = new MoPubAdAdapter(this, newsAdapter, adPositioning);
            mopubAdapter.registerAdRenderer(staticAdRenderer);
            newsListView.setAdapter(mopubAdapter);
            loadMopubAds();
        } else {
            newsListView.setAdapter(newsAdapter);
        }
    }

    /**
     * Attaches the scroll-gated refresh and the pull-to-refresh handler. Both need the views that
     * initViews found.
     */
    private void initListeners() {
        LoggerProvider.getLogger().info("ActListFeed", "ActListFeed -> initControllerListeners");
        newsListView.setOnScrollListener(scrollListener);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Runs on every onResume, so each resume with extras logs another open event. openedFrom can
     * be null when the extra is absent.
     */
    private void initAnalytics() {

        analyticsTracker = EventManager.getInstance(this);
        Bundle extras = getIntent().getExtras();
        boolean extrasNotNull = extras != null;
        if (analyticsTracker != null && extrasNotNull) {

            String openedFrom = extras.getString("openedFrom");
            analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_OPEN, KeyboardAnalytics.buildEventJson("Source", openedFrom), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_OPEN));
        }
        EventManager tracker = analyticsTracker;
        EventManager.initialize(this);
    }

    /**
     * The worker thread only posts dbCleanupTask back to the UI thread. markAllNewsRead therefore
     * runs on the main thread, after the current message finishes.
     */
    private void runDbTaskAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(dbCleanupTask);
            }
        }).start();
    }

    @Override
    public void onNavigationItemClicked(FeedNavigationItem selectedItem) {
        LoggerProvider.getLogger().info("ActListFeed", "OnFeedNavigationSelectChanged -> clicked aView was: " + selectedItem.toString());

        // Stored before the null check below, so a null filter also clears the previous selection.
        selectedFeedSourceId = selectedItem.getFilter();

        // After the first selection, each change fetches a category-change interstitial and binds
        // it to this activity. onResume shows it and onPause closes it.
        if (!initialSelectionPending) {
            feedAdController = (FullscreenAd) AdNewsDatabase.getInstance().getInterstitialAd(AdEvent.ON_FEED_CATEGORY_SELECTION_CHANGED);
            if (feedAdController != null) {
                feedAdController.setActivity(this);
            }
        }
        else {
            initialSelectionPending = false;
        }

        if (selectedFeedSourceId != null) {
            newsAdapter.setChannel(selectedFeedSourceId);
            AdCache.INSTANCE.reload();

            selectedSourceType = "";
            String firstPartCategoryId = "";
            try {
                // Splits on a literal pipe (escaped because split takes a regex). A filter "a|b"
                // yields "a", and a filter without a pipe yields itself.
                firstPartCategoryId = selectedFeedSourceId.split("\\|")[0];
            } catch (Exception ex) {
                LogUtils.logException("ActListFeed", ex);
            }

            // The prefix is matched case-insensitively against each source-type resource. Only the
            // download-app check compares the whole filter instead of the prefix, and anything
            // unmatched becomes "home".
            if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_facebook))) {
                selectedSourceType = "facebook";
            } else if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_youtube))) {
                selectedSourceType = "youtube";
            } else if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_twitter))) {
                selectedSourceType = "twitter";
            } else if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_instagram))) {
                selectedSourceType = "instagram";
            } else if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_google_plus))) {
                selectedSourceType = "google+";
            } else if (firstPartCategoryId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_team))) {
                selectedSourceType = "team";
            } else if (selectedFeedSourceId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_download_app))) {
                selectedSourceType = "external_link";
            } else {
                selectedSourceType = "home";
            }
            if (analyticsTracker != null) {
                analyticsTracker.trackEvent(EventCategory.GA_CAT_LIST_FEED, ListFeedAction.GA_ACT_LIST_FEED_FILTER, KeyboardAnalytics.buildEventJson("item", selectedSourceType + "Filter"), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_LIST_FEED_FILTER));
            }
            // The download panel replaces the list only when the clicked item reports itself
            // selected. Any other filter restores the list and hides the panel.
            if (selectedFeedSourceId.equalsIgnoreCase(getResources().getString(AppResources.StringIds.feed_source_type_download_app))) {
                if (selectedItem.isSelected()) {
                    externalLinkContainer.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    updateDownloadButton();
                    // Hides the soft keyboard from the focused view, if there is one, so it does
                    // not cover the panel.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            } else {
                externalLinkContainer.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the panel image to the "downloaded" drawable and hides the text when the official app
     * is installed. An empty package name always falls through to the link image and visible text.
     */
    private void updateDownloadButton() {
        String officialPackageName = appContext.getResources().getString(AppResources.StringIds.official_app_package_name);
        if (!officialPackageName.isEmpty() && SystemUtils.isPackageAvailable(appContext, officialPackageName)) {
            externalLinkImage.setImageDrawable(ThemeResources.getDrawable("app_downloaded_image.png"));
            externalLinkText.setVisibility(View.GONE);
        } else {
            externalLinkImage.setImageDrawable(ThemeResources.getDrawable("external_link_image.png"));
            externalLinkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from clearSelection consumes the back press and keeps the activity open.
        if (!newsAdapter.clearSelection()) {
            super.onBackPressed();
        }
    }

    /**
     * Delivered by NewsCache only between onResume and onPause. It reapplies the filter, redraws
     * the list and stops the refresh spinner.
     */
    @Override
    public void onChanged() {
        LoggerProvider.getLogger().info("ActListFeed", "onNewsDBUpdated was triggered from ActListFeed class");
        if (selectedFeedSourceId != null) {
            newsAdapter.setChannel(selectedFeedSourceId);
        }
        newsAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onBannerClosed() {
        setBannerVisible(false);
    }

    /**
     * Maps the flag to VISIBLE or GONE, so a hidden banner takes up no layout space.
     */
    private void setBannerVisible(boolean visible) {
        if (visible) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the visible part of the child is at least as tall as the child. For
     * example, a 120 px row with 100 px visible returns false, and a null view returns false.
     */
    private boolean isViewFullyVisible(View aView) {
        boolean isViewFullyVisible = false;
        if (aView != null) {
            Rect viewRect = new Rect(0, 0, aView.getWidth(), aView.getHeight());
            Rect visibleRect = new Rect(viewRect);

            //NOTE: getChildVisibleRect stores the visible rect of the child location inside visibleRect object and returns whether
            //      is visible or not, but we want the rect not the final answer, being visible or not.
            newsListView.getChildVisibleRect(aView, visibleRect, null);
            LoggerProvider.getLogger().debug("ActListFeed", "view rect height: " + viewRect.height() + " visible rect: " + visibleRect.height());
            if (visibleRect.height() >= viewRect.height())
                isViewFullyVisible = true;
        }
        return isViewFullyVisible;
    }

    /**
     * appContext.onUserChanged runs on every layout change event. The brand views are rebuilt and
     * the indicator refreshed only when the new and old layouts differ.
     */
    public void onEvent(LayoutChangedEvent event) {
        appContext.onUserChanged();
        if (event.getNewLayout() != event.getOldLayout()) {
            brandView.setupViews();
            brandView.refreshIndicator();
        }
    }

    /**
     * Releases both banners, the interstitial and the MoPub adapter, then calls super and
     * unregisters from the event bus.
     */
    @Override
    protected void onDestroy() {

        if (topAdController != null) {
            topAdController.destroy();
        }

        if (bottomAdController != null) {
            bottomAdController.destroy();
        }

        if (feedAdController != null) {
            feedAdController.onLoaded();
        }

        if (SystemUtils.isMopubEnabled(this) && mopubAdapter != null) {
            mopubAdapter.destroy();
        }

        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Reapplies the themed dimensions only when the bundle carries the active-theme key. Other
     * bundles are ignored.
     */
    public void onEvent(BusEventBundle busEvent) {

        if (busEvent.hasKey("pref_keyboard_layout_active_themes_name")) {
            applyLayoutDimensions();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds both banners and the list adapter with fresh ads from the database, then stops the
     * spinner that onRefresh started.
     */
    public void onEvent(BusEventTick e) {
        addBottomAdView();
        addTopAdView();
        setupAdapter();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The visibility value is passed straight to the matching container, so it must be a View
     * constant. Positions other than TOP and BOTTOM are ignored.
     */
    @Override
    public void onAdStateChanged(final AdPosition position, final int visibility) {
        switch (position) {
            case TOP:
                adContainerTop.setVisibility(visibility);
                break;
            case BOTTOM:
                adContainerBottom.setVisibility(visibility);
                break;
            default:
                break;
        }
    }
}
