/*
 * Holds the default preference values, read once from the application's resources when the class
 * is first loaded. Each field is a static final constant, so the values stay fixed for the life of
 * the process, and a change in resources (such as locale) needs a restart to show up. Class
 * loading needs KiboApplication.getInstance() to already return the application; otherwise the
 * static initializers fail. TrayPreferences uses emptySet, and the other fields serve as fallbacks
 * for reads.
 */
package com.melbenex.mobi.prefs;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.melbenex.mobi.R;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.HashSet;

public class PrefDefaults {
    /**
     * Every other field is initialized from this, so it must stay the first static field declared.
     */
    private final static Resources resources = KiboApplication.getInstance().getResources();

    /**
     * One shared raw HashSet is returned for stored empty sets. Any change made to it is seen by
     * every caller that later gets it.
     */
    public static final HashSet emptySet = new HashSet();
    public static final boolean suggestionsEnabled = resources.getBoolean(R.bool.default_suggestions);
    public static final boolean popupPreviewEnabled = resources.getBoolean(R.bool.default_popup_preview);
    public static final boolean autoPunctuation = resources.getBoolean(R.bool.default_auto_punct);
    public static final boolean autoSpace = resources.getBoolean(R.bool.default_auto_space);
    /**
     * Boolean defaults come from bool resources, which gives each build its own defaults with no
     * code change.
     */
    public static final boolean predictionOptionsVisible
            = resources.getBoolean(R.bool.default_prediction_options_visible);
    public static final boolean blockOffensiveWords = resources.getBoolean(R.bool.default_block_offensive_words);
    public static final boolean autoCapitalization = resources.getBoolean(R.bool.default_auto_cap);
    public static final boolean autoCorrection = resources.getBoolean(R.bool.default_auto_correction);
    public static final boolean autoCompletion = resources.getBoolean(R.bool.default_auto_completion);
    public static final boolean recorrectionEnabled = resources.getBoolean(R.bool.default_recorrection_enabled);

    public static final boolean fullscreenOverride = resources.getBoolean(R.bool.default_fullscreen_override);
    public static final boolean hideLandscape = resources.getBoolean(R.bool.default_hide_landscape);
    public static final boolean hidePortrait = resources.getBoolean(R.bool.default_hide_portrait);
    public static final boolean swipeInputEnabled = resources.getBoolean(R.bool.config_default_swipe_input_enable);
    public static final boolean compactModeEnabled = resources.getBoolean(R.bool.default_compact_mode_enabled);

    /**
     * These mode and height defaults are kept as strings; TrayPreferences.parseIntPref and
     * parseFloatPref convert such string values when callers need numbers.
     */
    public static final String keyboardModePortrait = resources.getString(R.string.default_keyboard_mode_portrait);
    public static final String heightPortrait = resources.getString(R.string.default_height_portrait);
    public static final String heightLandscape = resources.getString(R.string.default_height_landscape);
    public static final String renderMode = resources.getString(R.string.default_render_mode);
    public static final String hintMode = resources.getString(R.string.default_hint_mode);
    public static final String popupContent = resources.getString(R.string.default_popup_content);

    public static final boolean smsAbbreviationsAllowed = resources.getBoolean(R.bool.default_allow_sms_abbreviations);
    public static final boolean forceKeyboardOn = resources.getBoolean(R.bool.default_force_keyboard_on);

    public static final String volumeUpAction = resources.getString(R.string.default_vol_up);
    public static final String volumeDownAction = resources.getString(R.string.default_vol_down);

    public static final String clickMethod = resources.getString(R.string.default_click_method);

    /**
     * These two are kept as floats, parsed from string resources through
     * TrayPreferences.parseLeadingFloat when the class loads.
     */
    public static final float vibrateDurationMs = TrayPreferenceManager.parseLeadingFloat(resources.getString(R.string.vibrate_duration_ms));
    public static final float longPressDuration = TrayPreferenceManager.parseLeadingFloat(resources.getString(R.string.default_long_press_duration));

    public static final String suggestedPunctuations
            = resources.getString(R.string.suggested_punctuations_default);

    public static final String voiceModeMain = resources.getString(R.string.voice_mode_main);

    public static final boolean storeEnabled = resources.getBoolean(R.bool.config_default_should_enable_store);
    public static final boolean storeSpecialBackground = resources.getBoolean(R.bool.config_default_special_background_store);
    public static final String themeBrand = resources.getString(R.string.default_theme_brand);
    /**
     * The primary config and its fallback are read from the same resource, so they start out
     * equal.
     */
    public static final String feedNavigationConfig = resources.getString(R.string.feed_navigation_default_config);
    public static final String feedNavigationConfigFallback = resources.getString(R.string.feed_navigation_default_config);
    public static final String supportedLanguagesNewsJson = resources.getString(R.string.json_supported_languages_news);
    public static final String supportedLanguagesNewsFallbackJson = resources.getString(R.string.json_supported_languages_news);
    /**
     * Not a resource; this calls SystemUtils2.getLocaleCode() once, so the value is the locale
     * code at the moment the class loads.
     */
    public static final String defaultVersionInfo = SystemUtils2.getLocaleCode();

    public static final String storeCategories = resources.getString(R.string.default_store_categories);

    public static final String keyboardMenuItems = resources.getString(R.string.default_keyboard_menu_items);

    /**
     * Drawables are loaded once with the application context and shared by everyone who reads
     * them.
     */
    public static final Drawable storeWelcomeBackground = ContextCompat.getDrawable(KiboApplication.getInstance(), R.drawable.store_welcome_background);
    public static final Drawable storeWelcomeBanner = ContextCompat.getDrawable(KiboApplication.getInstance(), R.drawable.store_welcome_banner);

    /**
     * An integer resource in minutes, as the resource name says.
     */
    public static final int newsUpdateIntervalMins = resources.getInteger(R.integer.config_mins_till_next_widget_news_update);

    public static final String newsBaseUrl = resources.getString(R.string.default_url_news_base);
    public static final String registerBaseUrl = resources.getString(R.string.default_url_register_base);
    public static final String apiVersion = resources.getString(R.string.default_api_version);

    public static final boolean adsOnlyBrand = resources.getBoolean(R.bool.config_is_ads_only_brand);
}
