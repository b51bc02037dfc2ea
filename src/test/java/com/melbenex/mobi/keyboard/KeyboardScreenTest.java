/*
 * Opens the keyboard on a fresh EditText without any language pack and checks what it shows rather
 * than what it types. The first test advances the main looper by two seconds so delayed popups
 * appear, then expects exactly one popup, whose text is the tip and the continue prompt joined by
 * a newline. The second taps the menu button found from the keyboard's root view and checks that
 * the menu's tile titles are visible.
 */
package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.R;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** What the open keyboard shows: the tutorial's bubbles for a new user, and the keyboard menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardScreenTest {

    @Test
    public void aNewUsersKeyboardShowsTheTutorialsFirstBubble() throws Exception {
        // Started straight through AppHost without KeyboardProcess, so no pack is unzipped and the
        // user is new to the keyboard.
        Application app = AppHost.start(LatinIME.class.getName());
        StartApp.openKeyboard(new EditText(app));
        // The bubble appears only once the looper runs; idling for 2 s runs work posted with
        // delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<View> popups = StartApp.popups();
        // Exactly one popup, so a second bubble shown early would fail the test.
        assertEquals(1, popups.size());
        assertEquals(Arrays.asList(app.getString(R.string.tip_to_open_keyboard) + "\n" + app.getString(R.string.touch_to_continue)),
                StartApp.visibleTexts(popups.get(0)));
    }

    @Test
    public void theBrandStripsMenuButtonOpensTheMenuWithItsTilesTitled() throws Exception {
        Application app = AppHost.start(LatinIME.class.getName());
        View input = StartApp.openKeyboard(new EditText(app)).getKeyboardView().getRootView();
        input.findViewById(R.id.imgOpenMenu).performClick();
        // One second of idling lets the menu's posted opening finish before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // containsAll ignores order and any other visible text, so only the six titles must be
        // present.
        assertTrue(StartApp.visibleTexts(input).containsAll(
                Arrays.asList("News", "Store", "Settings", "Languages", "Autocorrect", "Prediction")));
    }
}
