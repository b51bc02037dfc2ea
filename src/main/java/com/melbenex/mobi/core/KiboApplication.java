/*
 * Sets up each of the app's processes and keeps, per process, a copy of every process's muted and
 * enabled flags. onCreate finds which process it runs in from the process-name suffix, then
 * initializes preferences, text input, the event bus and third-party SDKs, and finally runs
 * install-only or keyboard-only setup. State about other processes arrives through EventBus: a
 * BusEventDetail is answered with this process's FlagPair as a BusEventPair, and each BusEventPair
 * received is copied into the local CategorySettings. onAppStarted and onAppStopped count active
 * components and broadcast the enabled flag on the first start and the last stop.
 */
package com.melbenex.mobi.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Process;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.bumptech.glide.GlideBuilder;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.ActShareAndWin;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.bus.BusEventBundle;
import com.melbenex.mobi.bus.BusEventDetail;
import com.melbenex.mobi.bus.BusEventItem;
import com.melbenex.mobi.bus.BusEventPair;
import com.melbenex.mobi.bus.BusEventReset;
import com.melbenex.mobi.bus.BusEventSelection;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.gcm.GcmRegistrar;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.settings.CategorySettings;
import com.melbenex.mobi.settings.FlagPair;
import com.melbenex.mobi.tagmanager.TagManagerHelper;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.ThemeSwitcher;
import com.melbenex.mobi.utils.billing.BillingConnectionListener;
import com.melbenex.mobi.utils.billing.InAppPurchaseManager;
import com.melbenex.mobi.utils.billing.PurchaseCallback;
import com.melrizo.textinput.TextInputAPI;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KiboApplication extends Application {
    /**
     * Set in onCreate; LoggerProvider and TextInputProvider dereference it, so neither may be used
     * before that assignment.
     */
    private static KiboApplication instance = null;
    private final int threadPoolSize = 5;
    private RequestQueue requestQueue;
    private Typeface typeface;
    private String languagePackFormat;
    private Intent viewIntent;
    private String gcmRegistrationId;
    private ActShareAndWin shareAndWinActivity;
    private TagManagerHelper helper;
    /**
     * Per-process copies of the FlagPair for each ProcessType; this process changes only its own
     * entry directly, and the others change when a BusEventPair arrives.
     */
    private CategorySettings stateManager = new CategorySettings();
    private ProcessType processType;
    private String processName;
    // theme name cached to detect a theme change in onUserChanged()
    private String cachedSetting;
    private ExecutorService executor;

    /**
     * Number of started components, raised by onAppStarted and lowered by onAppStopped; the
     * enabled flag is broadcast only when it crosses zero.
     */
    private int activeCount = 0;

    public static KiboApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(threadPoolSize);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppLinkData.fetchDeferredAppLinkData(this,
            new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }
            });
        // Assigned before the init steps below, including loadTypeface, which logs through
        // LoggerProvider and so needs the instance.
        instance = this;
        // Null when the suffix matches none of the four types; then initProcessState does nothing
        // and neither the install nor the keyboard branch runs.
        processType = ProcessType.fromSuffix(SystemUtils2.getProcessSuffix(this));

        // initialize default preferences
        TrayPreferenceManager.initKiboPreferenceValues();

        initTextInput();

        // Registration comes before initProcessState and the closing BusEventDetail, both of which
        // send events.
        EventBus.getInstance().register(this);

        initModules();

        initProcessState();

        initAnalytics();

        //init volley
        initVolley();

        initFeedSettings();

        initWidget();

        initGlide();

        // Enables or disables the flavor activity from the "enableWidget" preference, defaulting
        // to the enable_widget boolean resource.
        SystemUtils2.setFlavorActivityEnabled(TrayPreferences.INSTANCE.getBoolean("enableWidget", getResources().getBoolean(AppResources.BooleanResources.enable_widget)));

        if (processType == ProcessType.INSTALL) {
            com.perf.markers.PerformanceMarkers.mark(getResources().getString(AppResources.StringIds.gryphonet_appright_marker_process_name_value_install));
            setupInstall();
        }

        if (processType == ProcessType.KEYBOARD) {
            com.perf.markers.PerformanceMarkers.mark(getResources().getString(AppResources.StringIds.gryphonet_appright_marker_process_name_value_keyboard));
            // Billing setup runs only in the keyboard process; on success the inventory is queried
            // with a null callback, and a setup failure is ignored.
            InAppPurchaseManager.getInstance(this).setupIabHelper(new BillingConnectionListener() {
                @Override
                public void onSetupSuccess() {
                    InAppPurchaseManager.getInstance(KiboApplication.this).queryInventory((PurchaseCallback) null);
                }

                @Override
                public void onSetupFailed(String error) {

                }
            });
        }

        loadTypeface();

        // Last step: announces this process with a BusEventDetail, whose handler replies with the
        // current FlagPair.
        EventBus.getInstance().send(new BusEventDetail(processType));
    }

    private void loadProcessName() {
        processName = SystemUtils2.buildQueryString(this);
    }

    /**
     * Returns what loadProcessName stored from SystemUtils2.buildQueryString during onCreate; null
     * before that.
     */
    public String getQueryString() {
        return processName;
    }

    private void setupInstall() {

        // Install process only: starts the configuration fetch.
        SystemUtils2.startGetConfiguration(this);
    }

    public void checkWidgetUpdate() {
        // initGryphonet is called only when the check passes, so the flag passed to it is always
        // true here.
        boolean weather = SystemUtils2.isGryphonetEnabled(this);
        if (weather) {
            SystemUtils2.initGryphonet(this, weather);
        }

    }

    public void registerGcm() {
        new GcmRegistrar(this, true);
    }

    private void initProcessState() {
        // Skipped when processType is null. Runs only if this process's copies of the FEED, INSTALL
        // and KEYBOARD states show none muted; REMOTE never runs it.
        if (processType != null && !processType.equals(ProcessType.REMOTE) &&
                !(stateManager.getState(ProcessType.FEED).getMuted() ||
                        stateManager.getState(ProcessType.INSTALL).getMuted() ||
                        stateManager.getState(ProcessType.KEYBOARD).getMuted())) {

            // Marks this process muted and broadcasts it, so a process whose copy has received
            // this pair sees a muted state and skips the block; the tag manager and update alarm
            // start in the process that gets here first.
            FlagPair current = stateManager.getState(processType);
            current.setMuted(true);
            EventBus.getInstance().send(new BusEventPair(processType, current));

            helper = new TagManagerHelper();
            TagManagerHelper.initTagManager(this);

            SystemUtils2.scheduleNextUpdateAlarm(this);
        }
    }

    protected void initModules() {
        new ThemeSwitcher(this);
        ThemeResources.init();
    }

    private void initAnalytics() {
        EventManager.getInstance(this);
    }

    /**
     * Also queues a ClearCacheRequest on a disk cache in the "Volley" folder under the cache dir,
     * emptying that cache at each process start; its callback is null.
     */
    private void initVolley() {
        requestQueue = Volley.newRequestQueue(this);
        File cacheDir = new File(getCacheDir(), "Volley");
        com.android.volley.toolbox.DiskBasedCache cache = new com.android.volley.toolbox.DiskBasedCache(cacheDir);
        com.android.volley.toolbox.ClearCacheRequest network = new com.android.volley.toolbox.ClearCacheRequest(cache, null);
        requestQueue.add(network);
    }

    public void initFeedSettings() {
        // Only the feed process starts or stops Upalytics, and isSimilarWebEnabled decides which.
        if (processType == ProcessType.FEED) {
            if (SystemUtils2.isSimilarWebEnabled(this))
                SystemUtils2.startUpalytics(this);
            else
                SystemUtils2.stopUpalytics(this);
        }
    }

    public void initWidget() {
        if (SystemUtils2.isIronSourceEnabled(this)) {
            SystemUtils2.initIronSource(this);
        }
    }

    /**
     * Sets the current cache size for Glide image loading implementation
     */
    public void initGlide() {
        // Defaults to 100000000 bytes, about 100 MB, when the "glideCacheSizeFeed" preference is
        // unset.
        int cacheSize = TrayPreferences.INSTANCE.getInt("glideCacheSizeFeed", 100000000);

        GlideBuilder builder = new GlideBuilder(this);
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(this, cacheSize));
    }

    private void loadTypeface() {
        // default typeface
        typeface = Typeface.DEFAULT;

        // load styles
        try {
            // If the asset is missing or createFromAsset throws, Typeface.DEFAULT stays in place
            // and the error is only logged.
            final Typeface buffer = Typeface.createFromAsset(this.getAssets(), "fonts/helvetica_lts_bold.otf");
            // replace with custom
            if (buffer != null) {
                typeface = buffer;
            }
        } catch (Exception e) {
            LoggerProvider.getLogger().error("AppKibo", e.getMessage());
        }
    }

    private void initTextInput() {
        AdNewsDatabase.init2(this);

        languagePackFormat = TextInputAPI.getLanguagePackFormat();
        // One Intent is reused by openUri, which overwrites its data on every call.
        viewIntent = new Intent(Intent.ACTION_VIEW); // used to open web links

        loadProcessName();
    }

    public RequestQueue getVolleyQueue() {
        // Creates a plain queue if called before initVolley has run.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    public String getLanguagePackFormat() {
        return languagePackFormat;
    }

    public void setLanguagePackFormat(String blacklist) {
        this.languagePackFormat = blacklist;
    }

    /**
     * Starts an intent to open a link in a web browser
     *
     * @param s URI to be opened
     */
    public void openUri(String s) {
        viewIntent.setData(Uri.parse(s));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(viewIntent);
    }

    public ProcessType getProcessType() {
        return processType;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public String getGcmRegistrationId() {
        // Reloads from the "gcmRegistrationId" preference when the cached value is null or empty,
        // giving "" if nothing is stored.
        if (gcmRegistrationId == null || gcmRegistrationId.isEmpty()) {
            gcmRegistrationId = SystemUtils2.getStringPreference("gcmRegistrationId", "");
        }
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
        TrayPreferences.INSTANCE.getEditor().putString("gcmRegistrationId", this.gcmRegistrationId);
    }

    public ActShareAndWin getShareAndWinActivity() {
        return this.shareAndWinActivity;
    }

    // EVENT HANDLING
    public void onEvent(BusEventBundle busEventPrefChanged) {
        if (busEventPrefChanged.hasKey("pref_keyboard_layout_active_themes_name")) {

        }

        LoggerProvider.getLogger().debug("AppKibo", "BusEventPrefChanged: \n" + busEventPrefChanged.toString());
    }

    public void onEvent(BusEventDetail event) {

        // Answers a BusEventDetail with this process's current flags, so a newly created process
        // can learn the state of processes already running.
        FlagPair current = stateManager.getState(processType);
        // send current state
        EventBus.getInstance().send(new BusEventPair(processType, current));
    }

    public void onEvent(BusEventPair event) {

        // Pairs missing their event, settings or item are dropped rather than copied.
        if ((event != null) && (event.getSettings() != null) && (event.getItem() != null)) {
            // copyFrom overwrites the local copy for the named process with the received flags.
            stateManager.getState(event.getItem()).copyFrom(event.getSettings());
        }
    }

    public void onEvent(BusEventSelection event) {
        // A selection naming this process kills it at once through its own pid.
        if (event.getItem() == processType) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Value onUserChanged compares against; while it is null the equals test fails, so every
     * onUserChanged call reloads theme resources.
     */
    public void setCachedSetting(String cachedSetting) {
        this.cachedSetting = cachedSetting;
    }

    // reloads the theme resources when the current theme differs from the cached one
    public void onUserChanged() {
        if (!(ThemeSwitcher.getCurrentThemeName().equals(cachedSetting))) {
            ThemeResources.reload();
        }
    }

    public void onEvent(BusEventItem event) {
        // Reapplies the current theme only in the process the event names.
        if (event.getItem() == processType) {
            ThemeSwitcher.switchToTheme(ThemeSwitcher.getCurrentThemeName());
        }
    }

    public boolean isStarted() {
        return (activeCount > 0);
    }

    public boolean isRunningIn(ProcessType process) {
        // Reads the enabled flag from the local copy, so for other processes it is only as fresh
        // as the last BusEventPair received.
        return stateManager.getState(process).getEnabled();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onAppStarted() {
        // Only the 0 to 1 step broadcasts enabled; for example two starts and one stop leave the
        // count at 1 with no broadcast.
        if (activeCount == 0) {
            FlagPair current = stateManager.getState(processType);
            current.setEnabled(true);

            EventBus.getInstance().send(new BusEventPair(processType, current));
        }

        activeCount++;
    }

    public void onAppStopped() {
        activeCount--;

        // The final stop, 1 to 0, broadcasts enabled false and also posts a BusEventReset.
        if (activeCount == 0) {
            FlagPair current = stateManager.getState(processType);
            current.setEnabled(false);

            EventBus.getInstance().send(new BusEventPair(processType, current));
            EventBus.getInstance().post(new BusEventReset());
        }
    }

}
