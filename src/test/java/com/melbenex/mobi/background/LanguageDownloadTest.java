/*
 * Covers language-pack download retries in the keyboard process. A failing download sets a
 * DownloadLanguageRetryReceiver alarm with growing waits, tracked as a retry step in
 * AdNewsDatabase. Firing that alarm after the language list is refreshed installs the en pack. The
 * steps end in a give-up code and a notification, and a failure while offline waits for a
 * connectivity broadcast instead of an alarm. The retry state for en persists in the database
 * across tests, so it is reset before and after each test.
 */
package com.melbenex.mobi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.process.LanguageDownloadHelper;
import com.melbenex.mobi.process.LanguageRetry;
import com.melbenex.mobi.receivers.DownloadLanguageRetryReceiver;
import com.melbenex.mobi.receivers.NetworkConnectivityChangeReceiver;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.melbenex.mobi.utils.request.language.LanguagesRequest;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/** Language packs downloaded from the backend, and the retries of a failed download. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LanguageDownloadTest {

    /** The :keyboard process (the retry receiver's), with no retry state left. */
    private static KiboApplication startKeyboardProcess() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(DownloadLanguageRetryReceiver.class.getName());
        // Step 0 is the starting point from which the first failure moves to step 2.
        AdNewsDatabase.getInstance().setRetryStep("en", 0);
        return app;
    }

    /** The app's database outlives a test here: no retry state is left for the next one. */
    @After
    public void forgetTheRetries() {
        AdNewsDatabase.getInstance().setRetryStep("en", 0);
    }

    /** The alarm set for DownloadLanguageRetryReceiver; fails when there is none. */
    private static ShadowAlarmManager.ScheduledAlarm retryAlarm(Context app) {
        ShadowAlarmManager.ScheduledAlarm alarm = AlarmsTest.alarmFor(app, DownloadLanguageRetryReceiver.class);
        assertNotNull("a retry alarm", alarm);
        return alarm;
    }

    @Test
    public void aFailedDownloadIsRetriedByItsAlarmAndTheEnPackIsThenInstalled() throws Exception {
        KiboApplication app = startKeyboardProcess();
        TextInputAPI api = TextInputProvider.getInstance();
        // getLanguages listed the en pack at an address where the backend has no file.
        AdNewsDatabase.getInstance().clearLanguages();
        // The en entry is replaced with one whose pack address is under the server's base URL, so
        // activating it fails and schedules a retry.
        AdNewsDatabase.getInstance().insertLanguage("en", 21, "English", "English", 1, -1,
                AppHost.server().baseUrl() + "/files/langpacks/missing.pkg");
        // activateLanguage starts the download; settle lets it fail and set the retry alarm.
        LanguageUtils.activateLanguage("en");
        StartApp.settle();

        ShadowAlarmManager.ScheduledAlarm retry = retryAlarm(app);
        Intent fired = shadowOf(retry.operation).getSavedIntent();
        assertEquals("en", fired.getStringExtra("language_code"));
        // Step 2 has no wait: its alarm is due at once.
        assertTrue("the first retry is at once", retry.getTriggerAtMs() <= System.currentTimeMillis());
        assertEquals(2, AdNewsDatabase.getInstance().getRetryStep("en"));
        assertFalse(api.isLanguageValidated(Language.ENGLISH));

        // getLanguages again (as the configuration update asks for it) gives the pack's address.
        new LanguagesRequest(TextInputAPI.getLanguagePackFormat(), app.getPackageName()).send();
        StartApp.settle();
        // Firing the saved alarm delivers its intent, with language_code en, to the receiver in
        // this process.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(retry);
        // Download and install take several rounds of background work, so up to five settles are
        // allowed before giving up.
        for (int i = 0; i < 5 && !api.isLanguageValidated(Language.ENGLISH); i++) {
            StartApp.settle();
        }

        assertTrue(api.isLanguageValidated(Language.ENGLISH));
        assertTrue(new File(SystemUtils2.getLangDir(app), "English/words.txt").isFile());
        LanguageRetry installed = AdNewsDatabase.getInstance().getLanguageRetry("en");
        // The retry record ends with status 0 and no download running.
        assertEquals(0, installed.getStatus());
        assertFalse(installed.isDownloading());
    }

    @Test
    public void retriesWaitLongerEachTimeThenGiveUpWithANotification() throws Exception {
        KiboApplication app = startKeyboardProcess();
        // waits[step - 2] is the delay for each step: step 2 at once, 3 after one minute, 4 after
        // one hour, 5 after four hours, 6 after one day.
        long[] waits = {0L, 60_000L, 3_600_000L, 4 * 3_600_000L, 24 * 3_600_000L};
        for (int step = 2; step <= 6; step++) {
            long before = System.currentTimeMillis();
            assertEquals(step, LanguageDownloadHelper.retryDownload("en"));
            // The trigger time minus the expected wait must fall between the times before and
            // after the call; for step 4, that is the trigger time minus 3 600 000 ms.
            long at = retryAlarm(app).getTriggerAtMs() - waits[step - 2];
            assertTrue("step " + step, at >= before && at <= System.currentTimeMillis());
        }
        long lastRetry = retryAlarm(app).getTriggerAtMs();
        // After step 6 the next call returns 1024 and leaves the last alarm unchanged, and from
        // then on the download counts as stopped.
        assertEquals(1024, LanguageDownloadHelper.retryDownload("en"));
        assertEquals("no retry after the last", lastRetry, retryAlarm(app).getTriggerAtMs());
        assertTrue(LanguageDownloadHelper.isDownloadStopped("en"));

        // Giving up shows exactly one notification, and tapping it opens InputLanguageSelection.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("The English dictionary could not be downloaded.",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(InputLanguageSelection.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aDownloadThatFailedOfflineIsRetriedWhenTheNetworkComesBack() throws Exception {
        KiboApplication app = startKeyboardProcess();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, retryDownload returns step 1 and sets no alarm.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("waits for the network", 1, LanguageDownloadHelper.retryDownload("en"));
        assertNull(AlarmsTest.alarmFor(app, DownloadLanguageRetryReceiver.class));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A CONNECTIVITY_ACTION broadcast, sent once the network is back, sets the retry alarm due
        // at once.
        new NetworkConnectivityChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowAlarmManager.ScheduledAlarm retry = retryAlarm(app);
        assertEquals("en", shadowOf(retry.operation).getSavedIntent().getStringExtra("language_code"));
        assertTrue(retry.getTriggerAtMs() <= System.currentTimeMillis());
    }
}
