package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.melbenex.mobi.activities.ActInstallManager;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Application as the manifest joins it, in each of its processes, and the launcher. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    private static void assertStartsIn(String suffix, ProcessType type) throws Exception {
        KiboApplication app = (KiboApplication) AppHost.startInProcess(AppHost.PACKAGE + suffix);
        assertEquals(type, app.getProcessType());
    }

    @Test
    public void startsInTheInstallProcess() throws Exception {
        assertStartsIn(":install", ProcessType.INSTALL);
    }

    @Test
    public void startsInTheKeyboardProcess() throws Exception {
        assertStartsIn(":keyboard", ProcessType.KEYBOARD);
    }

    @Test
    public void startsInTheFeedProcess() throws Exception {
        assertStartsIn(":feed", ProcessType.FEED);
    }

    @Test
    public void startsInTheRemoteProcess() throws Exception {
        assertStartsIn(":remote", ProcessType.REMOTE);
    }

    @Test
    public void launcherShowsTheTermsOfUseWithAcceptAndDecline() throws Exception {
        AppHost.start(ActInstallManager.class.getName());
        View screen = Robolectric.buildActivity(ActInstallManager.class).setup().get().getWindow().getDecorView();
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Accept") && texts.contains("Decline"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("terms of use")));
    }
}
