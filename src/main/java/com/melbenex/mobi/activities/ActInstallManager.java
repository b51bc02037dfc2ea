/*
 * Runs the keyboard setup flow as one activity with three stacked layouts: terms of use, three
 * numbered steps (enable, set as default, customize), and a settings and help panel. Progress is
 * stored as millisecond timestamps in preferences. Accepting the terms writes one key, and
 * finishing customization writes another. On each resume, showInitialScreen reads those keys and
 * the system input-method state to decide which layout and step to show. Changes the user makes in
 * system UI come back through onChanged and onRefresh, which move the highlighted step forward.
 * Each button click reports an analytics event through the EventManager assigned in onResume, and
 * the listeners skip tracking while it is still null.
 */
package com.melbenex.mobi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.InstallManagerAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.services.InstallerKeyboardSetEnabledDetectorService;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.utils.ChangeListener;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.DeviceDetails;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.RefreshListener;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;
import com.melrizo.textinput.Language;

import debug.DebugIntentHandler;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Observes input-method changes through two interfaces. ChangeListener fires when the enabled list
 * changes and RefreshListener fires when the default changes. Both observers are registered in the
 * set-default click handler, so neither callback fires before step 2 is clicked.
 */
public class ActInstallManager extends TrackingFragmentActivity implements RefreshListener, ChangeListener, PushEventListener {

    /**
     * setScreenVisibility maps each value to a layout. SETTINGS toggles both the scroll view and
     * the layout inside it.
     */
    enum InstallScreen {INSTALL_SCREEN_TERMS_OF_USE, INSTALL_SCREEN_MAIN, INSTALL_SCREEN_SETTINGS}

    /**
     * Declared in the order of the numbered steps 1, 2 and 3 that setMainButtonState draws for
     * each button.
     */
    enum MainButton {MAIN_BTN_ENABLE, MAIN_BTN_SET_DEFAULT, MAIN_BTN_CUSTOMIZE}

    /**
     * Picks the text color that setButtonTextColor applies to a step title.
     */
    enum ButtonState {BTN_STATE_NORMAL, BTN_STATE_DISABLED}

    private KiboApplication application;
    private RelativeLayout termsOfUseLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout settingsLayout;

    private Button acceptButton = null;
    private Button declineButton = null;
    private RelativeLayout enableKeyboardButton;
    private RelativeLayout selectKeyboardButton;
    private RelativeLayout customizeButton;

    private ScrollView settingsScroll;
    private Button settingsButton;
    private Button howToUseButton;
    private Button faqButton;
    private Button supportButton;
    private ImageView brandImage;
    private TextView brandText, poweredByText, startText;
    private Button doneButton;

    /**
     * Null until the first onResume assigns it in trackScreenEntered, so every listener and
     * callback checks it before tracking.
     */
    private EventManager analytics;
    private Context context;
    /**
     * Set in onCreate from SystemUtils2.newsFeatureSupported(). It decides whether Done opens the
     * feed or the keyboard settings, whether the bottom bar is shown, and how onResume treats a
     * return from settings.
     */
    private boolean branded;
    /**
     * Taken from the launching intent's "keyboard_enabled" extra and never cleared afterwards.
     * Because of that, onResume reports the set-enabled event on every resume of this instance.
     */
    private boolean keyboardEnabled;
    /**
     * Re-read from theme config at the end of each onResume. When true, the customize button is
     * hidden, and enabling step 3 starts the share-and-win activity instead.
     */
    private boolean shouldShowShareToWin;
    /**
     * Reset by showInitialScreen. It keeps share-and-win from being started more than once per
     * pass.
     */
    private boolean shareToWinShown;
    /**
     * Set when Done opens the feed. onResume reads it together with settingsOpened to decide
     * between rebuilding the screen and closing.
     */
    private boolean launchAfterDone;
    /**
     * Set by every call to openSettingsActivity and by the Done handler's settings branch.
     */
    private boolean settingsOpened;

    /**
     * Step 3 handler. It records the settings-done timestamp and swaps the main steps for the
     * settings and help panel.
     */
    private View.OnClickListener customizeFinishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Writing the done timestamp here makes a later onCreate skip setup and forward the
            // user straight on.
            markSettingsDone();
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_ITEM_CLICKED,
                        KeyboardAnalytics.buildEventJson("item", "customize_finish", "stepNumber", "3"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_STEP_CUSTOMIZE_AND_FINISH));
            }
        }
    };

    private View.OnClickListener enableKeyboardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            enableKeyboard();
        }

        private void enableKeyboard() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_ITEM_CLICKED,
                        KeyboardAnalytics.buildEventJson("item", "enableKeyboard", "stepNumber", "1"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_STEP_NAME_ENABLE_KEYBOARD));
            }

            // System settings open only while the keyboard is not yet enabled. If it is already
            // enabled, this click only reports the event.
            if (!SystemUtils2.isInputMethodEnabled(context)) {
                // The detector service starts only on SDK levels it reports as supported, and it
                // is started before leaving for system settings.
                if (InstallerKeyboardSetEnabledDetectorService.isSupported(Build.VERSION.SDK_INT)){
                    InstallerKeyboardSetEnabledDetectorService.start(context);
                }

                Intent intent = SystemUtils2.createInputMethodSettingsIntent();
                // With FLAG_ACTIVITY_NO_HISTORY, the system settings screen is not kept on the
                // back stack once the user leaves it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener selectKeyboardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectKeyboard();
        }

        private void selectKeyboard() {
            if (analytics != null) {
                // Sends the installed-keyboard package list as a separate event before the step 2
                // click event.
                JSONArray packages = KeyboardAnalytics.getKeyboardPackagesJson(); // get list of installed keyboards
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER,
                        InstallManagerAction.GA_ACT_INST_DEVICE_INSTALLED_KEYBOARDS,
                        packages.toString(),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_DEVICE_INSTALLED_KEYBOARDS));

                String eventProps = KeyboardAnalytics.buildEventJson("item", "selectKeyboard", "stepNumber", "2");
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_ITEM_CLICKED, eventProps,
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_STEP_NAME_SELECT_KEYBOARD));
            }
            // The casts choose which interface each registration receives, since this activity
            // implements both. Registering before the picker opens lets a choice made in the
            // picker reach onChanged or onRefresh.
            SystemUtils2.registerInputMethodObserver(context, (ChangeListener) ActInstallManager.this);
            SystemUtils2.registerDefaultInputMethodObserver(context, (RefreshListener) ActInstallManager.this);
            // The picker is shown last, after both observers are in place.
            SystemUtils2.showInputMethodPicker(context);
        }
    };

    private View.OnClickListener howToUseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showHowToUse();
        }

        private void showHowToUse() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK,
                        KeyboardAnalytics.buildEventJson("item", "howToUse"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_CUSTOMIZE_AND_FINISH_HOW_TO_USE));
            }
            // Tells the tutorial which screen it was opened from.
            Intent intent = new Intent(context, ActTutorial.class);
            intent.putExtra("tutorialOpenedFrom", "fromInstallManager");
            startActivity(intent);
        }
    };

    private View.OnClickListener doneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finishInstall();
        }

        // Done handler on the settings panel. The flavor string comparison always holds, so
        // branded alone decides the next screen.
        private void finishInstall() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK,
                        KeyboardAnalytics.buildEventJson("item", "done"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_CUSTOMIZE_AND_FINISH_DONE));
            }

            if (branded && "feed".equals("feed")) {
                // Marks that the feed was launched. onResume combines this flag with
                // settingsOpened and the done timestamp.
                launchAfterDone = true;
                launchFlavorActivity("fromInstallManager");
            } else {
                // Set here as well as inside openSettingsActivity, so the flag is true before the
                // settings screen starts.
                settingsOpened = true;
                openLatinIMESettings(false);
            }

            // Closes the installer in both branches, after the next screen has been started.
            finish();
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            acceptTermsOfUse();
        }

        // Accept handler. It persists acceptance, shows the main steps, and prepares the English
        // language pack.
        private void acceptTermsOfUse() {
            Date termsOfUseAcceptedDate = new Date();
            // Stores the current time in milliseconds. isTermsOfUseAccepted2 and
            // trackScreenEntered treat any positive value as accepted.
            TrayPreferences.INSTANCE.getEditor().putLong("kibo_terms_of_use_accepted_state", termsOfUseAcceptedDate.getTime());
            TrayPreferences.INSTANCE.getEditor().putString("InstallationProcessMode", "_install");
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_TERMS_OF_USE_CLICKED,
                        KeyboardAnalytics.buildEventJson("item", "accept"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ACCEPT_BUTTON));

                // Device details and the installed-apps list are sent only when analytics is
                // available, because both calls sit inside the null check.
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_DEVICE_DETAILS,
                        DeviceDetails.getDeviceDetailsJson(),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_DEVICE_DETAILS));

                SystemUtils2.sendInstalledAppsList(context);
            }

            // Hides the terms and picks the first step. Unlike showInitialScreen, this does not
            // check the default keyboard, so an enabled keyboard always lands on step 2.
            setScreenVisibility(InstallScreen.INSTALL_SCREEN_TERMS_OF_USE, View.GONE);
            hideBottomBackground();

            if (!SystemUtils2.isInputMethodEnabled(context)) {
                // Example: the keyboard is not enabled, so step 1 is active and steps 2 and 3 show
                // grey arrows.
                showMainButtonStep(MainButton.MAIN_BTN_ENABLE);
                setScreenVisibility(InstallScreen.INSTALL_SCREEN_MAIN, View.VISIBLE);
            } else {
                showMainButtonStep(MainButton.MAIN_BTN_SET_DEFAULT);
                setScreenVisibility(InstallScreen.INSTALL_SCREEN_MAIN, View.VISIBLE);
            }

            // Uses the same check that set branded in onCreate.
            if (SystemUtils2.newsFeatureSupported()) {
                LoggerProvider.getLogger().debug("ActInstallManager", "ActInstallManager -> OnClickAcceptTermsOfUse -> "
                        + "doAcceptTermsOfUse -> isBranded -> startRegistration");
                SystemUtils2.startRegistration(context);
            }

            // The target directory for language packs, derived from this activity.
            String languagesInstallPath = SystemUtils2.getLangDir(ActInstallManager.this);
            AssetManager assetManager = ActInstallManager.this.getAssets();
            Locale.getDefault();

            // Unpacks the bundled English pack. If the open or unzip throws IOException, the error
            // is logged and the default language row is not inserted. The main screen is already
            // visible at that point.
            try {
                if ("feed".equals("feed")) {
                    SystemUtils2.unzipToDirectory(languagesInstallPath, assetManager.open("langpacks/en.pkg"));
                    // Runs only after the unzip returns without throwing.
                    setupDefaultLanguage();
                }
            } catch (IOException e) {
                LogUtils.logException("ActInstallManager", e);
            }

            hideBottomBackground();
        }
    };

    private View.OnClickListener declineListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            declineTermsOfUse();
        }

        // Writes no preference, so the next launch shows the terms screen again.
        private void declineTermsOfUse() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_TERMS_OF_USE_CLICKED,
                        KeyboardAnalytics.buildEventJson("item", "decline"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_DECLINE_BUTTON));
            }
            finish();
        }
    };

    private View.OnClickListener settingsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openSettings();
        }

        private void openSettings() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK,
                        KeyboardAnalytics.buildEventJson("item", "settings"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_CUSTOMIZE_AND_FINISH_SETTINGS));
            }

            // Opens the keyboard settings with createActivity false. openSettingsActivity sets
            // settingsOpened, which changes what onResume does when the user returns.
            openSettingsActivity(LatinIMESettings.class, false);
        }
    };

    private View.OnClickListener faqListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openFaq();
        }

        private void openFaq() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK,
                        KeyboardAnalytics.buildEventJson("item", "FAQ"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_CUSTOMIZE_AND_FINISH_FAQ));
            }

            // The FAQ address comes from SystemUtils2, while the support address below comes from
            // a string resource. Both open through the application's openUri.
            String faqUrl = SystemUtils2.getFaqUrl();
            application.openUri(faqUrl);
        }
    };

    private View.OnClickListener supportListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openSupport();
        }

        private void openSupport() {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK,
                        KeyboardAnalytics.buildEventJson("item", "support"),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_CUSTOMIZE_AND_FINISH_SUPPORT));
            }
            String helpUrl = getResources().getString(AppResources.StringIds.web_addr_support_help);
            application.openUri(helpUrl);
        }
    };

    /**
     * Public entry that records setup as finished, then shows the settings panel in place of the
     * main steps. It is called by the step 3 click and by showInitialScreen when the keyboard is
     * already enabled and default.
     */
    public void markSettingsDone() {
        Date settingsDoneDate = new Date();
        // Any positive timestamp makes isSettingsDone true. onCreate and onResume use that to skip
        // the flow.
        TrayPreferences.INSTANCE.getEditor().putLong("kibo_install_settings_done", settingsDoneDate.getTime());
        setScreenVisibility(InstallScreen.INSTALL_SCREEN_MAIN, View.GONE);
        setScreenVisibility(InstallScreen.INSTALL_SCREEN_SETTINGS, View.VISIBLE);
    }

    private void setupDefaultLanguage() {
        // Inserts English only when getLanguageIds returns null. The other arguments are passed as
        // the fixed values shown.
        if (AdNewsDatabase.getInstance().getLanguageIds() == null) {
            AdNewsDatabase.getInstance().insertLanguage(LanguageUtils.defaultLanguage, 21,
                    Language.ENGLISH.name, Language.ENGLISH.name, -1, -1, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugIntentHandler.handle(KiboApplication.getInstance(), getIntent()) != null) {
        }

        LoggerProvider.getLogger().debug("ActInstallManager", "onCreate");

        // The activity itself serves as the context that the listeners and the SystemUtils2 calls
        // use.
        context = this;
        // The application instance provides openUri for the FAQ and support links.
        application = (KiboApplication) context.getApplicationContext();

        final Bundle extras = getIntent().getExtras();
        // Defaults to false when the intent has no extras. Bundle.getBoolean also returns false
        // when the key is absent.
        keyboardEnabled = false;
        if (extras != null) {
            keyboardEnabled = extras.getBoolean("keyboard_enabled");
        }
        // Fixed for the life of this instance.
        branded = SystemUtils2.newsFeatureSupported();
        // Both flags start false, so the first onResume rebuilds the screen.
        launchAfterDone = false;
        settingsOpened = false;

        // initViews must run first, because bindClickListeners uses the views it looks up.
        initViews();
        bindClickListeners();
        // Push setup runs once per creation, after the views exist.
        initPushwoosh();
        LoggerProvider.getLogger().debug("ActInstallManager", "before decision maker");
        // A stored done timestamp means setup finished earlier.
        boolean isInCompleteInstallSession = isSettingsDone();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getBoolean("create_activity_settings", false);
        }

        // Example: a branded install already done opens the feed with "fromIconApp". An unbranded
        // one opens keyboard settings with createActivity true. Calling finish inside onCreate
        // goes straight to onDestroy, so onResume does not run.
        if (isInCompleteInstallSession) {
            if (branded && "feed".equals("feed"))
                launchFlavorActivity("fromIconApp");
            else
                openLatinIMESettings(true);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume and uses the same app id resource.
        if (analytics != null) {
            AppEventsLogger facebookEventLogger = analytics.getFacebookLogger();
            facebookEventLogger.deactivateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
        }

    }

    @Override
    protected void onDestroy() {
        // Pauses the push fragment, when one exists, before the activity is torn down.
        PushFragment pushFragment = PushFragment.getPushFragment(this);

        if (pushFragment != null) {
            pushFragment.onPause();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first because it assigns analytics, which the code below and every listener depend
        // on.
        trackScreenEntered();

        if (analytics != null) {
            AppEventsLogger facebookEventLogger = analytics.getFacebookLogger();
            facebookEventLogger.activateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
        }

        if (keyboardEnabled) {
            if (analytics != null) {

                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_SET_ENABLED, "",
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_KEYBOARD_SET_ENABLED));
            }
        }

        // The done timestamp is re-read on each resume, since step 3 or showInitialScreen may have
        // just written it.
        boolean isInCompleteInstallSession = isSettingsDone();
        // close only when returning after the install was completed
        if (!launchAfterDone && !settingsOpened || branded && settingsOpened || !isInCompleteInstallSession) {
            showInitialScreen();
        } else if (isInCompleteInstallSession) {
            // Reached only when the first test fails, which needs a completed session, so this
            // branch always finishes.
            finish();
        }

        // Runs after the screen is rebuilt. The flag matters only later, when onRefresh enables
        // step 3.
        applyShareToWinConfig();
    }

    /**
     * Resets every layout and step to hidden and grey, then picks one state from the stored terms
     * acceptance and the system input-method state.
     */
    private void showInitialScreen() {
        shareToWinShown = false;
        // Read through SystemUtils2, while trackScreenEntered reads the same key through
        // TrayPreferences.
        boolean termsOfUseAccepted = isTermsOfUseAccepted2();
        boolean isInputMethodEnabled = SystemUtils2.isInputMethodEnabled(context);
        boolean isDefaultInputMethod = SystemUtils2.isDefaultInputMethod(context);

        // INVISIBLE hides the bottom bar but keeps its space in the layout.
        if (!branded) {
            ((LinearLayout) findViewById(AppResources.IdRes.lolinInstBottom)).setVisibility(View.INVISIBLE);
        }

        // Hiding all three layouts first means each branch below only has to show the one it
        // wants.
        setScreenVisibility(InstallScreen.INSTALL_SCREEN_TERMS_OF_USE, View.GONE);
        setScreenVisibility(InstallScreen.INSTALL_SCREEN_MAIN, View.GONE);
        setScreenVisibility(InstallScreen.INSTALL_SCREEN_SETTINGS, View.GONE);

        setMainButtonState(MainButton.MAIN_BTN_ENABLE, false, false);
        setMainButtonState(MainButton.MAIN_BTN_SET_DEFAULT, false, false);
        setMainButtonState(MainButton.MAIN_BTN_CUSTOMIZE, false, false);
        // Sets the grey title color again on all three step buttons.
        disableAllMainButtons();

        if (termsOfUseAccepted) {
            setScreenVisibility(InstallScreen.INSTALL_SCREEN_TERMS_OF_USE, View.GONE);

            if (branded) {
                LoggerProvider.getLogger().debug("ActInstallManager", "ActInstallManager -> initDesign -> IsTermsAccepted -> IsBrandedApp -> " +
                        "fireGetSourcesAndNewsAlarm");
                // Branded installs reset the feed refresh time each time the accepted state is
                // shown.
                FeedWidgetHelper.resetFeedRefreshTime();
            }

            hideBottomBackground();

            // Example: enabled but not default gives step 2 with a check on step 1. Not enabled
            // gives step 1, whatever the default is.
            if (!isInputMethodEnabled || !isDefaultInputMethod) {
                if (!isInputMethodEnabled) {
                    showMainButtonStep(MainButton.MAIN_BTN_ENABLE);
                } else {
                    showMainButtonStep(MainButton.MAIN_BTN_SET_DEFAULT);
                }
                setScreenVisibility(InstallScreen.INSTALL_SCREEN_MAIN, View.VISIBLE);
            } else {
                // Enabled and default means nothing is left to do, so setup is recorded as done
                // and the settings panel is shown.
                markSettingsDone();
            }

        } else {
            // Without stored acceptance, only the terms layout is visible.
            setScreenVisibility(InstallScreen.INSTALL_SCREEN_TERMS_OF_USE, View.VISIBLE);
        }
    }

    /**
     * Besides the color, it also sets each step's title text and a size of 20, which
     * setTextSize(float) treats as scaled pixels. All three buttons share the title view id within
     * their own layout.
     */
    private void setButtonTextColor(final MainButton btn, final ButtonState state) {
        TextView view = null;
        switch (btn) {
            case MAIN_BTN_ENABLE:
                view = (TextView) enableKeyboardButton.findViewById(AppResources.IdRes.txtBut2Title);
                view.setText(AppResources.StringIds.btn_text_inst_step_enable_keyboard);
                view.setTextSize(20);
                break;
            case MAIN_BTN_SET_DEFAULT:
                view = (TextView) selectKeyboardButton.findViewById(AppResources.IdRes.txtBut2Title);
                view.setText(AppResources.StringIds.btn_text_inst_step_set_keyboard_as_default);
                view.setTextSize(20);
                break;
            case MAIN_BTN_CUSTOMIZE:
                view = (TextView) customizeButton.findViewById(AppResources.IdRes.txtBut2Title);
                view.setText(AppResources.StringIds.btn_text_inst_step_customize_and_finish);
                view.setTextSize(20);
                break;
            default:
                break;
        }

        // view stays null only through the default branch, and then no color is applied.
        if (view != null) {
            switch (state) {
                case BTN_STATE_NORMAL:
                    view.setTextColor(getResources().getColor(AppResources.ColorRes.install_main_btn_normal_text_color));
                    break;
                case BTN_STATE_DISABLED:
                    view.setTextColor(getResources().getColor(AppResources.ColorRes.install_main_btn_disabled_text_color));
                    break;
                default:
                    break;
            }
        }
    }

    private void disableAllMainButtons() {
        setButtonTextColor(MainButton.MAIN_BTN_ENABLE, ButtonState.BTN_STATE_DISABLED);
        setButtonTextColor(MainButton.MAIN_BTN_SET_DEFAULT, ButtonState.BTN_STATE_DISABLED);
        setButtonTextColor(MainButton.MAIN_BTN_CUSTOMIZE, ButtonState.BTN_STATE_DISABLED);
    }

    /**
     * Fetches the EventManager on every resume. It then reports either the terms-opened event or
     * the enable-keyboard-entered event, depending on whether an acceptance timestamp above 0 is
     * stored.
     */
    private void trackScreenEntered() {
        analytics = EventManager.getInstance(this);
        // A missing key reads as 0, which counts as not accepted.
        Long termsAcceptedDate = TrayPreferences.INSTANCE.getLong("kibo_terms_of_use_accepted_state", 0L);
        if (termsAcceptedDate <= 0) {
            analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_TERM_OF_USE_OPENED, "",
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_TERMS_OF_USE_OPENED));
        } else {
            analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_ENTERED, "",
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ENABLE_KEYBOARD_ENTERED));
        }
        // Called after the events above have been queued through the same manager.
        EventManager.initialize(this);
    }

    /**
     * enabled draws the active background, an active arrow and a bright step number. Disabled
     * draws the disabled background, a grey step number, and a check when addCheck marks the step
     * as completed or a grey arrow when it does not. Each case also sets the button's enabled
     * state.
     */
    private void setMainButtonState(final MainButton btn, final boolean enabled, final boolean addCheck) {
        final Resources res = getResources();

        switch (btn) {
            case MAIN_BTN_ENABLE:
                enableKeyboardButton.setEnabled(enabled);
                if (enabled) {
                    final ImageView iconStatus = (ImageView) enableKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) enableKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(enableKeyboardButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_active_background));
                    iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_enable);
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_one_enable);
                    setButtonTextColor(MainButton.MAIN_BTN_ENABLE, ButtonState.BTN_STATE_NORMAL);
                } else {
                    final ImageView iconStatus = (ImageView) enableKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) enableKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(enableKeyboardButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_disabled_background));
                    // addCheck is passed as true for steps that come before the current one.
                    if (addCheck) {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_check);
                    } else {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_disable);
                    }
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_one_disable);
                    setButtonTextColor(MainButton.MAIN_BTN_ENABLE, ButtonState.BTN_STATE_DISABLED);
                }
                break;

            case MAIN_BTN_SET_DEFAULT:
                selectKeyboardButton.setEnabled(enabled);
                if (enabled) {
                    final ImageView iconStatus = (ImageView) selectKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) selectKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(selectKeyboardButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_active_background));
                    iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_enable);
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_two_enable);
                    setButtonTextColor(MainButton.MAIN_BTN_SET_DEFAULT, ButtonState.BTN_STATE_NORMAL);
                } else {
                    final ImageView iconStatus = (ImageView) selectKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) selectKeyboardButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(selectKeyboardButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_disabled_background));
                    if (addCheck) {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_check);
                    } else {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_disable);
                    }
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_two_disable);
                    setButtonTextColor(MainButton.MAIN_BTN_SET_DEFAULT, ButtonState.BTN_STATE_DISABLED);
                }
                break;

            case MAIN_BTN_CUSTOMIZE:
                customizeButton.setEnabled(enabled);
                if (enabled) {

                    // With share-to-win configured, enabling step 3 starts that activity once per
                    // showInitialScreen pass, since shareToWinShown is reset there.
                    if (shouldShowShareToWin && !shareToWinShown) {
                        showShareToWin();
                        shareToWinShown = true;
                    }

                    final ImageView iconStatus = (ImageView) customizeButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) customizeButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(customizeButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_active_background));
                    iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_enable);
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_three_enable);
                    setButtonTextColor(MainButton.MAIN_BTN_CUSTOMIZE, ButtonState.BTN_STATE_NORMAL);
                } else {
                    final ImageView iconStatus = (ImageView) customizeButton.findViewById(AppResources.IdRes.imgBut2ImageStatus);
                    final ImageView iconNumber = (ImageView) customizeButton.findViewById(AppResources.IdRes.imgBut2ImageStepNumber);

                    CompatUtils.setViewBackground(customizeButton, res.getDrawable(AppResources.DrawableRes.btn_install_main_state_disabled_background));
                    if (addCheck) {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_check);
                    } else {
                        iconStatus.setImageResource(AppResources.DrawableRes.icon_install_main_arrow_right_disable);
                    }
                    iconNumber.setImageResource(AppResources.DrawableRes.icon_install_main_three_disable);
                    setButtonTextColor(MainButton.MAIN_BTN_CUSTOMIZE, ButtonState.BTN_STATE_DISABLED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one step is enabled. Earlier steps get a check and later steps get a grey arrow.
     * Example: SET_DEFAULT gives step 1 checked, step 2 active, and step 3 grey.
     */
    private void showMainButtonStep(final MainButton step) {

        switch (step) {
            case MAIN_BTN_ENABLE:
                setMainButtonState(MainButton.MAIN_BTN_ENABLE, true, false);
                setMainButtonState(MainButton.MAIN_BTN_SET_DEFAULT, false, false);
                setMainButtonState(MainButton.MAIN_BTN_CUSTOMIZE, false, false);
                break;
            case MAIN_BTN_SET_DEFAULT:
                setMainButtonState(MainButton.MAIN_BTN_ENABLE, false, true);
                setMainButtonState(MainButton.MAIN_BTN_SET_DEFAULT, true, false);
                setMainButtonState(MainButton.MAIN_BTN_CUSTOMIZE, false, false);
                break;
            case MAIN_BTN_CUSTOMIZE:
                setMainButtonState(MainButton.MAIN_BTN_ENABLE, false, true);
                setMainButtonState(MainButton.MAIN_BTN_SET_DEFAULT, false, true);
                setMainButtonState(MainButton.MAIN_BTN_CUSTOMIZE, true, false);
                break;
            default:
                break;
        }
    }

    /**
     * createActivity is forwarded as the "create_activity_install" extra. onCreate passes true and
     * the Done handler passes false.
     */
    private void openLatinIMESettings(boolean createActivity) {
        openSettingsActivity(LatinIMESettings.class, createActivity);
    }

    /**
     * The flavor string never equals "lite", so the feed activity is always started. Any
     * openedFrom value other than "fromInstallManager" is sent as "fromIconApp".
     */
    private void launchFlavorActivity(String openedFrom) {
        if (!"feed".equals("lite")) {
            final Intent feedIntent = new Intent(getApplicationContext(), FeedWidgetHelper.getFeedActivityClass());
            if(openedFrom.equals("fromInstallManager")) {
                feedIntent.putExtra("openedFrom", "fromInstallManager");
            } else {
                feedIntent.putExtra("openedFrom", "fromIconApp");
            }
            // Both display extras are fixed to false for launches from here.
            feedIntent.putExtra("show_brand_operation", false);

            feedIntent.putExtra("show_view_news_indicator", false);
            startActivity(feedIntent);
        }
    }

    private void setScreenVisibility(final InstallScreen screen, final int visibility) {

        switch (screen) {
            case INSTALL_SCREEN_TERMS_OF_USE:
                termsOfUseLayout.setVisibility(visibility);
                break;
            case INSTALL_SCREEN_MAIN:
                mainLayout.setVisibility(visibility);
                break;
            case INSTALL_SCREEN_SETTINGS:
                // The settings panel needs both its scroll container and inner layout toggled
                // together.
                settingsScroll.setVisibility(visibility);
                settingsLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * A timestamp of 0, which is also the default for a missing key, means not accepted. Any later
     * time means accepted.
     */
    private boolean isTermsOfUseAccepted2() {
        long termsAccepted = SystemUtils2.getLongPreference("kibo_terms_of_use_accepted_state", 0L);
        Log.d("AAA_map_pref", "ActInstall isTermsOfUseAccepted()  kibo_terms_of_use_accepted_state = " + termsAccepted);
        return termsAccepted > 0;
    }

    /**
     * Same rule as above, applied to the done timestamp that markSettingsDone writes.
     */
    private boolean isSettingsDone() {
        long settingsDone = SystemUtils2.getLongPreference("kibo_install_settings_done", 0L);
        Log.d("AAA_map_pref", "ActInstall isSettingsCustomize  kibo_install_settings_done = " + settingsDone);
        return settingsDone > 0;
    }

    private void initViews() {
        // Must come first, because every findViewById below looks up views in this layout.
        setContentView(AppResources.LayoutRes.lo_act_install_manager);

        termsOfUseLayout = (RelativeLayout) findViewById(AppResources.IdRes.loRlInstStepsTermOfUse);

        mainLayout = (RelativeLayout) findViewById(AppResources.IdRes.loRlInstMain);

        settingsLayout = (RelativeLayout) findViewById(AppResources.IdRes.install_layer_step_settings_rl);

        settingsScroll = (ScrollView) findViewById(AppResources.IdRes.svwInstallStepSettings);

        acceptButton = (Button) findViewById(AppResources.IdRes.install_btn_accept_step_start);

        declineButton = (Button) findViewById(AppResources.IdRes.install_btn_decline_step_start);

        enableKeyboardButton = (RelativeLayout) findViewById(AppResources.IdRes.lbtn2InstallMainEnableKeyboard);

        selectKeyboardButton = (RelativeLayout) findViewById(AppResources.IdRes.lbtn2InstallMainSelectKeyboard);

        customizeButton = (RelativeLayout) findViewById(AppResources.IdRes.lbtn2InstallMainCustomize);

        settingsButton = (Button) findViewById(AppResources.IdRes.install_btn_step_settings_settings);

        howToUseButton = (Button) findViewById(AppResources.IdRes.install_btn_step_settings_how_to_use);

        faqButton = (Button) findViewById(AppResources.IdRes.install_btn_step_settings_faq);

        supportButton = (Button) findViewById(AppResources.IdRes.install_btn_step_settings_support);

        doneButton = (Button) findViewById(AppResources.IdRes.install_btn_step_settings_done);

        // Must follow the howToUseButton lookup above, since it changes that view's visibility.
        hideHowToUseForLite();


        brandImage = (ImageView) findViewById(AppResources.IdRes.install_tutorial_kibo_official_brand_image);

        brandText = (TextView) findViewById(AppResources.IdRes.install_tutorial_kibo_official_brand_text);

        poweredByText = (TextView) findViewById(AppResources.IdRes.install_tutorial_text_kibo_official_brand_powered_by);

        startText = (TextView) findViewById(AppResources.IdRes.install_page_text_view_step_start);
        // The support address fills the placeholder in the terms string. Newlines become <br />
        // because HTML rendering would otherwise collapse them.
        startText.setText(Html.fromHtml(String.format(getString(AppResources.StringIds.terms_of_use), getString(AppResources.StringIds.web_addr_support_help))
                .replace("\n", "<br />")));

        // The theme config value is cast to boolean. When true, the brand image replaces the two
        // brand text views.
        if ((boolean) ThemeResources.getConfig("config_installer_activity_show_power_by_as_image")) {
            brandImage.setVisibility(View.VISIBLE);
            brandText.setVisibility(View.GONE);
            poweredByText.setVisibility(View.GONE);
        }
    }

    private void hideHowToUseForLite() {
        // The flavor string never equals "lite", so the How to use button stays visible.
        if ("feed".equals("lite")) {
            howToUseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initViews to have run, because every button field is null before that.
     */
    private void bindClickListeners() {
        acceptButton.setOnClickListener(acceptListener);
        declineButton.setOnClickListener(declineListener);
        enableKeyboardButton.setOnClickListener(enableKeyboardListener);
        selectKeyboardButton.setOnClickListener(selectKeyboardListener);
        customizeButton.setOnClickListener(customizeFinishListener);
        settingsButton.setOnClickListener(settingsListener);
        howToUseButton.setOnClickListener(howToUseListener);
        faqButton.setOnClickListener(faqListener);
        supportButton.setOnClickListener(supportListener);
        doneButton.setOnClickListener(doneListener);
    }

    private void applyShareToWinConfig() {
        // The cast assumes the theme config holds a boolean. When true, the customize button
        // disappears from the main steps.
        shouldShowShareToWin = (boolean)ThemeResources.getConfig("config_install_manager_should_present_share_to_win_activity");
        if (shouldShowShareToWin) {
            customizeButton.setVisibility(View.GONE);
        }
    }

    private void hideBottomBackground() {
        ((LinearLayout) findViewById(AppResources.IdRes.loLiNonTransparentImagePosBottom)).getBackground().setAlpha(0);
    }

    /**
     * Shared by the settings button, the Done handler and onCreate. It starts the settings screen
     * for a result with request code 2.
     */
    protected void openSettingsActivity(Class<? extends PreferenceActivity> activityClass, boolean createActivity) {
        Intent intent = new Intent();
        intent.setClass(this, activityClass);
        intent.putExtra("settingsOpenedFrom", "fromInstallManager");
        intent.putExtra("create_activity_install", createActivity);
        startActivityForResult(intent, 2);
        // Set after the start call so that the onResume that follows the return sees it.
        settingsOpened = true;
    }

    @Override
    public void onRefresh() {
        // Called by the default input-method observer registered in the step 2 click handler.
        String defaultInputMethod = SystemUtils2.getDefaultInputMethod(context);
        String packName = this.getPackageName();
        String eventProps = KeyboardAnalytics.buildEventJson("keyboardsName", defaultInputMethod);
        if (analytics != null) {
            analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_MAIN_SELECT_KEYBOARD_SELECTED,
                    eventProps, KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_SELECT_KEYBOARD_SELECTED));
        }

        // Input method ids begin with the package name, so a match means this keyboard is now the
        // default and step 3 becomes active. Any other keyboard leaves the steps unchanged.
        if (defaultInputMethod.contains(packName)) {
            showMainButtonStep(MainButton.MAIN_BTN_CUSTOMIZE);
        }
    }

    @Override
    public void onChanged() {
        // Called by the enabled-list observer. Once this keyboard is enabled, the flow moves to
        // step 2. Otherwise it only reports that the keyboard is still not enabled.
        if (SystemUtils2.isInputMethodEnabled(context)) {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_SET_ENABLED, "",
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_ITEM_KEYBOARD_SET_ENABLED));
            }
            showMainButtonStep(MainButton.MAIN_BTN_SET_DEFAULT);
        } else {
            if (analytics != null) {
                analytics.trackEvent(EventCategory.GA_CAT_INSTALL_MANAGER, InstallManagerAction.GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_NOT_SET_ENABLED, "",
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_INSTALL_KEYBOARD_NOT_SET_ENABLED));
            }
        }
    }

    private void showShareToWin() {
        final Intent intent = new Intent(this, ActShareAndWin.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initPushwoosh() {
        // Push setup runs only when the configured push app id resource is not empty. It then
        // sends the flavor tag and ignores all callback results.
        if (!context.getResources().getString(AppResources.StringIds.pushwoosh_app_id).equals("")) {
            PushFragment.init(this);

            Map<String, Object> tags = new HashMap<String, Object>();
            tags.put("flavor", "feed");
            PushManager.sendTags(this, tags, new SendPushTagsCallBack() {

                @Override
                public void taskStarted() {
                }

                @Override
                public void onSentTagsSuccess(Map<String, String> arg0) {
                }

                @Override
                public void onSentTagsError(Exception arg0) {
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes new intents to the push fragment so it can handle messages delivered to this
        // activity.
        PushFragment.onNewIntent(this, intent);
    }

    /**
     * The push callbacks here take no action.
     */
    @Override
    public void doOnRegistered(String s) {

    }

    @Override
    public void doOnRegisteredError(String s) {

    }

    @Override
    public void doOnUnregistered(String s) {

    }

    @Override
    public void doOnUnregisteredError(String s) {

    }

    @Override
    public void doOnMessageReceive(String s) {

    }

}
