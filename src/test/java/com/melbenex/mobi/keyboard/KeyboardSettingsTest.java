package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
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
        Intent intent = new Intent(app, LatinIMESettings.class)
                .putExtra("prefScreenToOpen", "preference_screen_key_behavior");
        LatinIMESettings settings = Robolectric.buildActivity(LatinIMESettings.class, intent).setup().get();
        String key = "pref_key_behavior_long_press_duration";
        Preference delay = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == delay) {
                list.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 100 ms to 1000 ms in steps of 50: step 12 is 700 ms
        findSeekBar(dialog.getWindow().getDecorView()).setProgress(12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(700, TrayPreferenceManager.getLongPressDuration());
        assertEquals("700 ms", delay.getSummary().toString());
        // a value the user set is no longer the remote configuration's to change
        assertTrue(TrayPreferenceManager.getChangedByUserMap().get(key));
    }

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
