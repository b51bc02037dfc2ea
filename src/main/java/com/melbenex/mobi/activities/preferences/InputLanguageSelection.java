/*
 * Builds a preference screen with one unpersisted checkbox row per language in the database,
 * checked from the comma-separated selected_languages preference. While the screen is shown, each
 * row change is vetted so that between one and MAX_ACTIVE languages stay checked, and the change
 * is tracked. A newly checked language without an installed pack starts its download, and bus
 * progress events repaint the rows between onResume and onPause. On pause, saveSelection writes
 * the checked codes back, moves input_language onto a checked code if needed, and has the
 * text-input engine drop removed languages and add, enable and validate the kept ones.
 */
package com.melbenex.mobi.activities.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ImeSettingsAction;
import com.melbenex.mobi.bus.BusEventProgress;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.views.LanguagePreference;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's input languages: a row per language the app knows (the languages table), checked
 * for the selected ones (pref selected_languages). Checking a language whose pack is not installed
 * downloads it; the selection goes to the text-input engine when the screen is left.
 */
public class InputLanguageSelection extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /** The text-input engine keeps at most this many languages active. */
    private static final int MAX_ACTIVE = 3;

    /** A language row's label and locale (language_native_name, language_id). */
    public static class LanguageItem {
        private final String label;
        private final Locale locale;

        public LanguageItem(String label, Locale locale) {
            this.label = label;
            this.locale = locale;
        }

        public String getLabel() {
            return label;
        }

        public Locale getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The screen's language rows in database order. checkedCount and saveSelection read the
     * checked state from these rows, not from stored preferences.
     */
    private final List<LanguagePreference> rows = new ArrayList<LanguagePreference>();
    private EventManager tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = EventManager.getInstance(this);
        // splitCodes normalizes each stored code through Language.fromString, the same way the row
        // codes below are built, so contains compares like with like. "en" is the selection when
        // nothing is stored.
        List<String> selected = splitCodes(TrayPreferences.INSTANCE.getString("selected_languages", "en"));
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        List<LanguageItem> languages = AdNewsDatabase.getInstance().getLanguages();
        if (languages != null) {
            for (LanguageItem item : languages) {
                // The locale's text form goes through Language.fromString, so the row code has the
                // same form that splitCodes produces.
                String code = Language.fromString(item.getLocale().toString()).code;
                LanguagePreference row = new LanguagePreference(this);
                // Not persistent: the checked state lives only in the row, and saveSelection
                // writes all rows at once on pause.
                row.setPersistent(false);
                row.setKey("language_" + code);
                row.setTitle(item.getLabel());
                row.getExtras().putString("languageCode", code);
                row.setChecked(selected.contains(code));
                row.setOnPreferenceChangeListener(this);
                screen.addPreference(row);
                rows.add(row);
            }
        }
        setPreferenceScreen(screen);
        // A missing openedFrom extra is sent as the text "null", because String.valueOf turns a
        // null into that text.
        tracker.trackEvent(EventCategory.GA_CAT_IME_SETTINGS, ImeSettingsAction.GA_ACT_IME_SETTINGS_LANGUAGES_LIST_OPENED,
                KeyboardAnalytics.buildEventJson("openedFrom", String.valueOf(getIntent().getStringExtra("openedFrom"))),
                KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SETTINGS_LANGUAGES_LIST_OPENED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration pairs with the unregister in onPause, so progress events reach the
        // screen only while it is in the foreground.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getInstance().unregister(this);
        // Saving on every pause, not only on finish, means that leaving for another app also
        // applies the selection.
        saveSelection();
        super.onPause();
    }

    /** A download started, ended or failed: the rows show it. */
    public void onEvent(BusEventProgress event) {
        // The refresh is posted to the UI thread because the handler may be called from another
        // thread. Every row refreshes, since the event is not matched to one language.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LanguagePreference row : rows) {
                    row.refresh();
                }
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LanguagePreference row = (LanguagePreference) preference;
        boolean checked = (Boolean) newValue;
        // Returning false leaves the row as it was: checking a fourth language while three are
        // checked is refused, and so is unchecking the last checked one.
        if (checked && checkedCount() >= MAX_ACTIVE) {
            return false;
        }
        if (!checked && checkedCount() <= 1) {
            // one language stays selected
            return false;
        }
        String code = row.getLanguageCode();
        tracker.trackEvent(EventCategory.GA_CAT_IME_SETTINGS, ImeSettingsAction.GA_ACT_IME_SETTINGS_LANGUAGE_CHANGE,
                KeyboardAnalytics.buildEventJson("Item", code, "checked", String.valueOf(checked)),
                KeyboardAnalytics.getEventScore(checked ? ScoreEvent.SCORE_SETTINGS_CHECKED_LANGUAGE
                        : ScoreEvent.SCORE_SETTINGS_UNCHECKED_LANGUAGE));
        // Only checking can start a download, and only when the pack's checksums file is missing.
        // Unchecking leaves installed files in place.
        if (checked && !isInstalled(Language.fromString(code))) {
            row.startDownload();
        }
        return true;
    }

    private int checkedCount() {
        int count = 0;
        for (LanguagePreference row : rows) {
            if (row.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private boolean isInstalled(Language language) {
        // A checksums file inside the language's folder marks an installed pack. The folder name
        // is appended directly to getLangDir's result, so that result must end with a path
        // separator.
        return new File(SystemUtils2.getLangDir(this) + language.name + "/checksums").exists();
    }

    /**
     * Stores the checked languages (and moves the input language to one of them) and makes the
     * text-input engine's active languages match.
     */
    private void saveSelection() {
        // With no rows (the language table was empty or missing), nothing was shown, so the stored
        // selection stays untouched.
        if (rows.isEmpty()) {
            return;
        }
        List<String> before = splitCodes(TrayPreferences.INSTANCE.getString("selected_languages", "en"));
        List<String> after = new ArrayList<String>();
        for (LanguagePreference row : rows) {
            if (row.isChecked()) {
                after.add(row.getLanguageCode());
            }
        }
        // If nothing is checked, which happens when no stored code matched a row, the old
        // selection is kept. List equality depends on order, so the same codes in another order
        // count as a change and rerun the engine calls.
        if (after.isEmpty() || after.equals(before)) {
            return;
        }
        StringBuilder joined = new StringBuilder();
        for (String code : after) {
            // Joins the codes as "en,de" with no trailing comma; splitCodes would skip empty
            // pieces anyway.
            joined.append(joined.length() > 0 ? "," : "").append(code);
        }
        TrayPreferences.INSTANCE.getEditor().putString("selected_languages", joined.toString());
        String input = Language.fromString(TrayPreferences.INSTANCE.getString("input_language", "en")).code;
        // If the current input language was unchecked, the first checked code in row order becomes
        // the input language.
        if (!after.contains(input)) {
            TrayPreferences.INSTANCE.getEditor().putString("input_language", after.get(0));
        }

        // removed ones first (at most three are active); the last active one only goes once
        // another is active, hence the second pass
        final TextInputAPI api = TextInputProvider.getInstance();
        disableRemoved(api, before, after);
        for (String code : after) {
            Language language = Language.fromString(code);
            // Every kept language is added and enabled again, even if it was already active
            // before.
            api.addLanguage(language, true);
            api.enableLanguage(language);
            // Validation answers through the listener. The keyboard hears of the language only if
            // the pack is valid, its model loads with predictions, and a LatinIME instance exists
            // at that moment.
            api.validateLanguagePack(language, new TextInputAPI.ValidationResultListener() {
                @Override
                public void validationFinished(Language language, boolean valid) {
                    LatinIME ime = LatinIME.getInstance();
                    if (valid && api.makeSureModelIsLoadedAndHasPredictions(language) && ime != null) {
                        ime.onLanguageLoaded(language);
                    }
                }
            });
        }
        disableRemoved(api, before, after);
    }

    private static void disableRemoved(TextInputAPI api, List<String> before, List<String> after) {
        for (String code : before) {
            if (!after.contains(code)) {
                api.disableLanguage(Language.fromString(code));
            }
        }
    }

    private static List<String> splitCodes(String codes) {
        List<String> list = new ArrayList<String>();
        // Empty pieces from ",," or from a trailing comma are dropped, and empty text gives an
        // empty list.
        for (String code : codes.split(",")) {
            if (!code.isEmpty()) {
                list.add(Language.fromString(code).code);
            }
        }
        return list;
    }
}
