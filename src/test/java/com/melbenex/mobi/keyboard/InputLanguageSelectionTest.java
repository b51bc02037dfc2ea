package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.widget.ListView;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.host.StartApp;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The keyboard's input languages screen, after the install wizard has set up English. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InputLanguageSelectionTest {

    @Test
    public void theKnownLanguagesAreListedAndTheOnlySelectedOneCannotBeUnchecked() throws Exception {
        KeyboardProcess.start(true);
        InputLanguageSelection screen = Robolectric.buildActivity(InputLanguageSelection.class).setup().get();
        List<String> texts = StartApp.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("English"));

        CheckBoxPreference english = (CheckBoxPreference) screen.findPreference("language_en");
        assertTrue(english.isChecked());
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == english) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue("one language stays selected", english.isChecked());
    }
}
