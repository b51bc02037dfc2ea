/*
 * Builds the keyboard's settings from the prefs XML resource and can narrow the view to one inner
 * screen named by an intent extra. It logs an analytics event with a score each time the screen is
 * opened. The default preference file name is redirected to TrayPreferences, so every preference
 * here reads and writes that store. While the activity is resumed, it listens to that store and
 * marks each changed key as set by the user, so only changes made while the screen is showing are
 * marked.
 */
package com.melbenex.mobi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ImeSettingsAction;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.KeyboardAnalytics;

/**
 * The keyboard's settings: the preference screens of xml/prefs, read from and written to the
 * app's preference store (TrayPreferences), where the keyboard and the rest of the app read them.
 * The extra "prefScreenToOpen" names an inner screen to open at once; "settingsOpenedFrom" says
 * where the settings were opened from.
 */
public class LatinIMESettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated first, or findPreference below finds nothing.
        addPreferencesFromResource(AppResources.xml.prefs);

        String screenKey = getIntent().getStringExtra("prefScreenToOpen");
        if (screenKey != null && !screenKey.isEmpty()) {
            Preference screen = findPreference(screenKey);
            // A key that is missing, or that names a preference which is not a screen, is ignored
            // and the full settings tree stays.
            if (screen instanceof PreferenceScreen) {
                setPreferenceScreen((PreferenceScreen) screen);
            }
        }

        // String.valueOf turns a missing extra into the text "null", so absent values are still
        // logged.
        EventManager.getInstance(this).trackEvent(EventCategory.GA_CAT_IME_SETTINGS, ImeSettingsAction.GA_ACT_OPEN,
                KeyboardAnalytics.buildEventJson("openedFrom", String.valueOf(getIntent().getStringExtra("settingsOpenedFrom")),
                        "screen", String.valueOf(screenKey)),
                KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SETTINGS_OPENED));
    }

    /**
     * The preferences' own store is the app's preference store.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Only the default file (package name plus "_preferences") is redirected; any other name
        // gets the platform's own store.
        if (name.equals(getPackageName() + "_preferences")) {
            return TrayPreferences.INSTANCE;
        }
        return super.getSharedPreferences(name, mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrayPreferences.INSTANCE.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause, which pairs with its registration after
        // super.onResume.
        TrayPreferences.INSTANCE.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /** A value the user set here is no longer overridden by the remote configuration. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        TrayPreferenceManager.markPrefChangedByUser(key);
    }
}
