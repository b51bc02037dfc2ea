package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melbenex.mobi.prefs.TrayPreferences;
import java.util.Arrays;
import java.util.HashSet;
import net.grandcentrix.tray.AppPreferences;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The preferences: the defaults of xml/prefs in the Tray store, the user's changes kept across
 * starts, and the move from the old preferences file. Application.onCreate runs
 * TrayPreferenceManager.initKiboPreferenceValues at every start; the tests call it for the next one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreferencesTest {

    private static final String TERMS = "kibo_terms_of_use_accepted_state";
    private static final String HISTORY = "check_box_yahoo_search_bar_history";
    private static final String SAFE_SEARCH = "check_box_yahoo_safe_search";
    private static final String CHANGED_BY_USER = "prefs_changed_by_user_map_json_key";

    private static AppPreferences startBeforeTheTerms() throws Exception {
        AppHost.start(LatinIMESettings.class.getName());
        TrayPreferences.INSTANCE.getEditor().remove(TERMS);
        return TrayPreferences.INSTANCE.getTray();
    }

    @After
    public void forgetTheTerms() {
        TrayPreferences.INSTANCE.getEditor().remove(TERMS);
    }

    @Test
    public void startsBeforeTheTermsWriteTheDefaultsOfPrefsXml() throws Exception {
        AppPreferences store = startBeforeTheTerms();
        TrayPreferences.INSTANCE.getEditor().remove(HISTORY).remove("multi_tabs_selection")
                .remove(CHANGED_BY_USER);

        TrayPreferenceManager.initKiboPreferenceValues();
        assertEquals("true", store.getString(HISTORY, null));
        assertEquals(new HashSet<>(Arrays.asList("WEB", "IMAGE", "VIDEO")),
                TrayPreferences.splitSet(store.getString("multi_tabs_selection", "")));
        assertEquals(Boolean.FALSE, TrayPreferenceManager.getChangedByUserMap().get(HISTORY));
    }

    @Test
    public void aValueTheUserChangedSurvivesTheNextStart() throws Exception {
        AppPreferences store = startBeforeTheTerms();
        TrayPreferences.INSTANCE.getEditor().putLong(TERMS, System.currentTimeMillis());
        Intent intent = new Intent().putExtra("prefScreenToOpen", "preference_screen_search_bar");
        ActivityController<LatinIMESettings> screen = Robolectric.buildActivity(LatinIMESettings.class, intent).setup();
        LatinIMESettings settings = screen.get();
        CheckBoxPreference history = (CheckBoxPreference) settings.findPreference(HISTORY);
        boolean before = history.isChecked();

        history.performClick(settings.getPreferenceScreen());
        assertEquals(String.valueOf(!before), store.getString(HISTORY, null));
        assertEquals(Boolean.TRUE, TrayPreferenceManager.getChangedByUserMap().get(HISTORY));
        screen.pause().stop().destroy();

        // The next start, and the merge an app update runs.
        TrayPreferenceManager.initKiboPreferenceValues();
        TrayPreferenceManager.mergeUserChangedPrefs();
        assertEquals(String.valueOf(!before), store.getString(HISTORY, null));
    }

    @Test
    public void oldPreferencesMoveToTheStoreOnlyWhenTheirTermsWereAccepted() throws Exception {
        AppPreferences store = startBeforeTheTerms();
        SharedPreferences old = TrayPreferenceManager.getPrefs();

        old.edit().putBoolean(SAFE_SEARCH, true).commit();
        TrayPreferenceManager.initKiboPreferenceValues();
        assertEquals("false", store.getString(SAFE_SEARCH, null));
        assertTrue(old.getAll().isEmpty());

        old.edit().putLong(TERMS, 123L).putBoolean(SAFE_SEARCH, true)
                .putString(CHANGED_BY_USER, "{\"" + SAFE_SEARCH + "\":true}").commit();
        TrayPreferenceManager.initKiboPreferenceValues();
        assertEquals(123L, store.getLong(TERMS, 0));
        assertEquals("true", store.getString(SAFE_SEARCH, null));
        assertEquals("true", store.getString(HISTORY, null));
        assertTrue(old.getAll().isEmpty());
        assertFalse(TrayPreferenceManager.isTermsOfUseAccepted());
    }
}
