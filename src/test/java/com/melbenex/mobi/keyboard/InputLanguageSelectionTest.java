/*
 * Drives the input-language preference screen under Robolectric in the keyboard process that
 * KeyboardProcess.start prepares. The first test checks that English is listed and checked, and
 * that clicking its row while it is the only checked language leaves it checked. The second stores
 * the backend's language list, checks French, unchecks English and pauses the screen. It then
 * waits for the engine to validate French and asks it to complete a French prefix. Rows are
 * clicked through the screen's ListView by the click helper, and the @After method rewrites the
 * Tray keys so each test starts with English alone.
 */
package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.request.language.LanguagesRequest;
import com.melrizo.textinput.Completions;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The keyboard's input languages screen, after the install wizard has set up English. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InputLanguageSelectionTest {

    /** The Tray store outlives a test here: English alone is selected again for the next one. */
    @After
    public void selectEnglishAgain() {
        // Both keys are rewritten, so neither a checked list nor a current language that a test
        // changed carries over.
        TrayPreferences.INSTANCE.getEditor().putString("selected_languages", "en");
        TrayPreferences.INSTANCE.getEditor().putString("input_language", "en");
    }

    @Test
    public void theKnownLanguagesAreListedAndTheOnlySelectedOneCannotBeUnchecked() throws Exception {
        // true unzips the en pack and, if needed, inserts its database row, so English shows up as
        // listed and checked.
        KeyboardProcess.start(true);
        InputLanguageSelection screen = Robolectric.buildActivity(InputLanguageSelection.class).setup().get();
        List<String> texts = StartApp.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("English"));

        // Rows are keyed by "language_" plus the language code, so English is "language_en".
        CheckBoxPreference english = (CheckBoxPreference) screen.findPreference("language_en");
        assertTrue(english.isChecked());
        // English is the only checked row at this point, so this click is an attempt to uncheck
        // the last selected language.
        click(screen, english);
        assertTrue("one language stays selected", english.isChecked());
    }

    @Test
    public void aCheckedLanguageIsDownloadedFromTheBackendAndTheKeyboardThenCompletesItsWords() throws Exception {
        Application app = KeyboardProcess.start(true);
        // the languages the backend offers, as the install process stores them
        new LanguagesRequest(TextInputAPI.getLanguagePackFormat(), app.getPackageName()).send();
        // settle lets the request's result be stored before the screen is built, so the list read
        // at setup includes backend languages such as French.
        StartApp.settle();
        ActivityController<InputLanguageSelection> controller = Robolectric.buildActivity(InputLanguageSelection.class).setup();
        InputLanguageSelection screen = controller.get();
        List<String> texts = StartApp.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Fran\u00e7ais"));

        // Checking French starts the fetch of its pack, and settle lets that work finish before
        // the next click.
        click(screen, screen.findPreference("language_fr"));
        StartApp.settle();
        // French alone: leaving the screen makes it the input language
        click(screen, screen.findPreference("language_en"));
        // Pausing is the leave that applies the selection; the assertions below depend on it.
        controller.pause();
        TextInputAPI api = TextInputProvider.getInstance();
        // The pack is validated asynchronously, so the test polls for up to 10 s before it reads
        // the current language.
        assertTrue(KeyboardProcess.awaitValidated(api, Language.FRENCH));
        assertEquals(Language.FRENCH, api.getCurrentLanguage());
        Completions completions = api.NextKeyboardState("bonj", TextInputAPI.UserAction.KEY_PRESS, "");
        assertTrue(completions.toString(), completions.contains("bonjour"));
    }

    /** A click on the preference's row, as the user checks or unchecks it. */
    private static void click(InputLanguageSelection screen, Preference row) {
        // The row is found by identity among the adapter's items, and its position is clicked with
        // no view and an id equal to the position, as a tap on the list would be.
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
