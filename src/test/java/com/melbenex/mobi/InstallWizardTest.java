package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import com.melbenex.mobi.activities.ActInstallManager;
import com.melbenex.mobi.activities.ActTutorial;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.services.InstallerKeyboardSetEnabledDetectorService;
import com.melbenex.mobi.utils.SystemUtils2;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The install wizard (ActInstallManager): terms of use, the three steps, the keyboard detector. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InstallWizardTest {

    private static final String IME_ID = AppHost.PACKAGE + "/.LatinIME";

    /** The wizard's own keys, so a launch starts before the terms as the first one does. */
    @After
    public void forgetTheWizard() {
        TrayPreferences.INSTANCE.getEditor().remove("kibo_terms_of_use_accepted_state")
                .remove("kibo_install_settings_done").remove("InstallationProcessMode");
    }

    private ActivityController<ActInstallManager> launch() throws Exception {
        AppHost.start(ActInstallManager.class.getName());
        forgetTheWizard();
        return Robolectric.buildActivity(ActInstallManager.class).setup();
    }

    private static boolean shown(ActInstallManager wizard, int id) {
        return wizard.findViewById(id).isShown();
    }

    /** What the system does when the user switches this keyboard on in the input method settings. */
    private static void enableKeyboardInSystemSettings(Application app) {
        shadowOf((InputMethodManager) app.getSystemService(Application.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(
                        new InputMethodInfo(AppHost.PACKAGE, AppHost.PACKAGE + ".LatinIME", "Kibo", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, IME_ID);
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), null);
    }

    @Test
    public void acceptShowsTheThreeStepsStoresTheTermsAndInstallsEnglish() throws Exception {
        ActInstallManager wizard = launch().get();
        StartApp.settle();
        // As on a first run where the backend's language list has not come yet.
        AdNewsDatabase.getInstance().clearLanguages();
        long before = System.currentTimeMillis();

        wizard.findViewById(R.id.install_btn_accept_step_start).performClick();

        assertFalse(shown(wizard, R.id.loRlInstStepsTermOfUse));
        assertTrue(shown(wizard, R.id.loRlInstMain));
        assertTrue(StartApp.visibleTexts(wizard.getWindow().getDecorView()).containsAll(
                Arrays.asList("Enable Kibo keyboard", "Select Kibo keyboard", "Customize and finish")));
        assertTrue(wizard.findViewById(R.id.lbtn2InstallMainEnableKeyboard).isEnabled());
        assertFalse(wizard.findViewById(R.id.lbtn2InstallMainSelectKeyboard).isEnabled());
        assertTrue(TrayPreferences.INSTANCE.getTray().getLong("kibo_terms_of_use_accepted_state", 0) >= before);
        File words = new File(SystemUtils2.getLangDir(wizard), "English/words.txt");
        assertTrue(words.getPath(), words.length() > 0);
        assertTrue(Arrays.asList(AdNewsDatabase.getInstance().getLanguageIds()).contains("en"));
    }

    @Test
    public void enablingThenSelectingTheKeyboardMovesTheWizardToCustomize() throws Exception {
        ActivityController<ActInstallManager> controller = launch();
        ActInstallManager wizard = controller.get();
        Application app = wizard.getApplication();
        wizard.findViewById(R.id.install_btn_accept_step_start).performClick();

        // Step 1 opens the system's input method settings; the user enables the keyboard there.
        wizard.findViewById(R.id.lbtn2InstallMainEnableKeyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().stop();
        enableKeyboardInSystemSettings(app);
        controller.restart().resume();
        assertFalse(wizard.findViewById(R.id.lbtn2InstallMainEnableKeyboard).isEnabled());
        assertTrue(wizard.findViewById(R.id.lbtn2InstallMainSelectKeyboard).isEnabled());

        // Step 2 shows the picker; the user picks this keyboard as the default.
        wizard.findViewById(R.id.lbtn2InstallMainSelectKeyboard).performClick();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(wizard.findViewById(R.id.lbtn2InstallMainSelectKeyboard).isEnabled());
        assertTrue(wizard.findViewById(R.id.lbtn2InstallMainCustomize).isEnabled());

        // Step 3 records the setup as done and shows the settings panel.
        wizard.findViewById(R.id.lbtn2InstallMainCustomize).performClick();
        assertTrue(shown(wizard, R.id.install_layer_step_settings_rl));
        assertTrue(TrayPreferences.INSTANCE.getTray().getLong("kibo_install_settings_done", 0) > 0);
    }

    @Test
    public void declineStoresNothingAndClosesTheWizard() throws Exception {
        ActInstallManager wizard = launch().get();
        wizard.findViewById(R.id.install_btn_decline_step_start).performClick();
        assertTrue(wizard.isFinishing());
        assertNull(TrayPreferences.INSTANCE.getTray().getString("kibo_terms_of_use_accepted_state", null));
    }

    @Test
    public void detectorBringsTheWizardBackOnceTheKeyboardIsEnabled() throws Exception {
        Application app = AppHost.start(InstallerKeyboardSetEnabledDetectorService.class.getName());
        Robolectric.buildService(InstallerKeyboardSetEnabledDetectorService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        enableKeyboardInSystemSettings(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ActInstallManager.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("keyboard_enabled", false));
    }

    @Test
    public void finishedSetupSkipsTheWizard() throws Exception {
        AppHost.start(ActInstallManager.class.getName());
        TrayPreferences.INSTANCE.getEditor().putLong("kibo_terms_of_use_accepted_state", 1L)
                .putLong("kibo_install_settings_done", 1L);
        ActInstallManager wizard = Robolectric.buildActivity(ActInstallManager.class).create().get();
        assertTrue(wizard.isFinishing());
        Intent next = shadowOf(wizard.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent() != null);
    }

    @Test
    public void tutorialNextWalksTheStepsAndDoneClosesIt() throws Exception {
        AppHost.start(ActTutorial.class.getName());
        Intent intent = new Intent().putExtra("tutorialOpenedFrom", "fromInstallManager");
        ActTutorial tutorial = Robolectric.buildActivity(ActTutorial.class, intent).setup().get();
        int[][] steps = {{R.id.btnNext1, R.id.lolinTutStep2}, {R.id.btnNext2, R.id.lolinTutStep3},
                {R.id.btnNext3, R.id.lolinTutStep4}};
        for (int[] step : steps) {
            tutorial.findViewById(step[0]).performClick();
            assertFalse(tutorial.findViewById(step[0]).isShown());
            assertTrue(tutorial.findViewById(step[1]).isShown());
        }
        tutorial.findViewById(R.id.btnDone).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
