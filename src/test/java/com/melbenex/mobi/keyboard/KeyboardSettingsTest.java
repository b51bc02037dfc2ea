/*
 * Drives LatinIMESettings through UI events. openScreen builds the activity with the
 * "prefScreenToOpen" extra naming a sub-screen, then clicks the preference's row, which opens a
 * dialog. setSlider sets the dialog's SeekBar, presses the positive button and idles the main
 * looper so the value is saved. The tests read the result where the keyboard reads it:
 * TrayPreferenceManager's getter and its changed-by-user map, the shadow Vibrator after a press on
 * the first letter key, and the open keyboard view's height.
 */
package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melrizo.textinput.CoordPair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The keyboard's settings screen (LatinIMESettings) and the values the keyboard reads back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KeyboardSettingsTest {

    @Test
    public void aLongPressDelaySetOnItsSliderIsWhatTheKeyboardReadsAndStaysTheUsers() throws Exception {
        Application app = AppHost.start(LatinIMESettings.class.getName());
        // The same key names the preference on the screen and its entry in the changed-by-user
        // map.
        String key = "pref_key_behavior_long_press_duration";
        // 100 ms to 1000 ms in steps of 50: step 12 is 700 ms
        Preference delay = setSlider(app, key, 12);

        // 100 + 12 × 50 = 700, read back through the getter the keyboard uses; the summary shows
        // the same value with an " ms" suffix.
        assertEquals(700, TrayPreferenceManager.getLongPressDuration());
        assertEquals("700 ms", delay.getSummary().toString());
        // a value the user set is no longer the remote configuration's to change
        assertTrue(TrayPreferenceManager.getChangedByUserMap().get(key));
    }

    @Test
    public void aKeyPressVibratesForTheDurationSetOnItsSlider() throws Exception {
        Application app = AppHost.start(LatinIME.class.getName());
        // The keyboard is already open when the setting changes, so the new duration has to reach
        // a running keyboard.
        LatinIME ime = StartApp.openKeyboard(new EditText(app));
        // 0 ms to 100 ms in steps of 5: step 7 is 35 ms
        setSlider(app, "pref_key_behavior_press_vibration_duration", 7);
        // Index 0 is the 'a' key, since the letter centres are indexed by letter minus 'a'.
        CoordPair a = ime.getKeyboardSwitcher().getLetters().getLetterCentres()[0];
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, so the vibration checked below comes from the press itself.
        ime.getKeyboardView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.getX(), a.getY(), 0));
        // 7 × 5 = 35; the shadow Vibrator records the duration of the last vibration requested.
        assertEquals(35, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aHeightChosenOnTheSettingsScreenShowsOnTheOpenKeyboard() throws Exception {
        Application app = AppHost.start(LatinIME.class.getName());
        LatinIME ime = StartApp.openKeyboard(new EditText(app));
        // The height is taken while the keyboard is open, before any change.
        int before = ime.getKeyboardView().getHeight();
        // The portrait height row lives on the appearance sub-screen, and clicking it opens a list
        // dialog of heights.
        openScreen(app, "preference_screen_appearance", "settings_height_portrait");
        // the list's entries are 20% to 70%: 70% is the last; a tap closes the list through a post
        // on its window, which the host's dialog window doesn't run: the list is closed here
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 is the sixth and last entry, 70%, the largest height offered.
        shadowOf(list).clickOnItem(5);
        list.dismiss();
        // Idling runs the work posted by the click and the dismiss, which resizes the open
        // keyboard view.
        shadowOf(Looper.getMainLooper()).idle();
        // The test compares only against the earlier height, so it holds for any default below
        // 70%.
        assertTrue(ime.getKeyboardView().getHeight() > before);
    }

    /** Moves the key-behaviour slider of the key to the step and confirms it. */
    private static Preference setSlider(Application app, String key, int step) {
        // Both sliders are rows on the key-behaviour sub-screen.
        LatinIMESettings settings = openScreen(app, "preference_screen_key_behavior", key);
        // The row's click opened the slider dialog, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The progress is the step index, not milliseconds; the preference turns the step into the
        // stored value.
        findSeekBar(dialog.getWindow().getDecorView()).setProgress(step);
        // Only the positive button confirms the value; without it nothing would be saved.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmation's posted work finish before the caller reads the stored
        // value.
        shadowOf(Looper.getMainLooper()).idle();
        // The preference comes from the same screen, so its summary already shows the saved value.
        return settings.findPreference(key);
    }

    /** The settings screen opened on the sub-screen, with the preference of the key tapped. */
    private static LatinIMESettings openScreen(Application app, String screen, String key) {
        // The extra opens the activity directly on the named sub-screen, so the key's row is in
        // its ListView.
        Intent intent = new Intent(app, LatinIMESettings.class).putExtra("prefScreenToOpen", screen);
        LatinIMESettings settings = Robolectric.buildActivity(LatinIMESettings.class, intent).setup().get();
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        // The row is matched by identity and clicked by position, which opens that preference's
        // dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        return settings;
    }

    /**
     * Depth-first search that returns the first SeekBar found under the view, or null when the
     * tree has none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
