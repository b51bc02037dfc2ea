/*
 * Checks AlarmHandler's scheduling against the manifest, plus two receiver round trips, using
 * Robolectric's shadow AlarmManager. The first test sets every alarm the handler offers and
 * resolves each PendingIntent's target to the receiver process the manifest declares. The others
 * fire a scheduled alarm through the shadow, settle, then read what the server recorded and which
 * alarm was set next. alarmFor is shared with LanguageDownloadTest to find an alarm by receiver
 * class.
 */
package com.melbenex.mobi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.receivers.DownloadLanguageRetryReceiver;
import com.melbenex.mobi.receivers.GetConfigurationReceiver;
import com.melbenex.mobi.receivers.RunnableReceiver;
import com.melbenex.mobi.receivers.UploadUserModelReceiver;
import com.melbenex.mobi.receivers.scheduleUploadUserModelReceiver;
import com.melbenex.mobi.settings.TaskHelper;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.network.requests.PurchaseItem;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/** The alarms of AlarmHandler and the receivers they fire. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmsTest {

    @Test
    public void everyAlarmTargetsAReceiverTheManifestDeclaresInAnAppProcess() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(GetConfigurationReceiver.class.getName());
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // Cancels whatever start-up scheduled, so only the alarms set below are counted.
        alarms.getScheduledAlarms().forEach(a -> manager.cancel(a.operation));
        // One trigger time serves all alarms, since only their targets are checked.
        long at = System.currentTimeMillis() + 60_000L;
        AlarmHandler h = AlarmHandler.getInstance();
        h.fireGetStoreWelcomeScreenImages(at);
        h.fireGetConfiguration(at);
        h.fireGetEvents(at);
        h.fireInitialRegistration(at);
        h.fireAddPurchase(app, at, new ArrayList<PurchaseItem>());
        h.fireAddUser(app, at);
        h.fireGetProducts(at);
        h.fireRetryGetProducts(at);
        h.fireScheduleUploadUserModel(at);
        h.fireUploadUserModel(at);
        h.fireScheduleMarketingModel(at, "fire_upload_marketing_model", false);
        h.fireScheduleGetMarketingModel(at, "fire_get_marketing_model", false);
        h.fireGetMarketingModel(at, false);
        h.fireUploadMarketingModel(at, false);
        h.fireDownloadLanguageRetry("en", at);
        // The task does nothing; its broadcast is expected among the alarms as the
        // RunnableReceiver entry checked at the end.
        h.runInKeyboardProcess(ProcessType.KEYBOARD, (TaskHelper.Task) () -> { });
        AlarmHandler.getInstance().fireGetNewsAlarm(at);
        AlarmHandler.getInstance().fireGetSourcesAlarm(at);
        AlarmHandler.getInstance().fireAlarmRetryGetAds(app, at);

        Map<String, String> processes = new HashMap<>();
        // Keyed by receiver class name, so two alarms for one receiver collapse into one entry; 19
        // entries, one per call above, means every call set an alarm for a different receiver and
        // none was replaced.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertTrue(shadowOf(alarm.operation).isBroadcast());
            ComponentName target = fired.getComponent();
            // getReceiverInfo throws NameNotFoundException for a component the manifest does not
            // declare, which fails the test.
            ActivityInfo receiver = app.getPackageManager().getReceiverInfo(target, 0);
            processes.put(target.getClassName(), receiver.processName);
        }
        assertEquals("one alarm each, none replacing another: " + processes.keySet(), 19, processes.size());
        for (Map.Entry<String, String> e : processes.entrySet()) {
            // Each process name must be the package followed by one of the four listed suffixes,
            // so a receiver in the default process fails.
            assertTrue(e.toString(), e.getValue().matches(AppHost.PACKAGE + ":(install|keyboard|feed|remote)"));
        }
        // Their work is done where the code says: a task for the keyboard process, a language pack
        // loaded into the keyboard.
        assertEquals(AppHost.PACKAGE + ":keyboard", processes.get(RunnableReceiver.class.getName()));
        assertEquals(AppHost.PACKAGE + ":keyboard", processes.get(DownloadLanguageRetryReceiver.class.getName()));
    }

    /** The alarm set for the receiver, null when there is none. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Context app, Class<?> receiver) {
        // Returns the first match in the shadow's list, and assumes every scheduled alarm's saved
        // intent names an explicit component.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theConfigurationAlarmAsksTheBackendAgainAndItsAnswerSetsTheNextOne() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(GetConfigurationReceiver.class.getName());
        StartApp.settle();
        // One day in milliseconds; the check allows a minute of slack for the time between the
        // answer and the assertion.
        long day = 24 * 60 * 60 * 1000L;
        ShadowAlarmManager.ScheduledAlarm next = alarmFor(app, GetConfigurationReceiver.class);
        assertTrue("next_update is 1440 minutes", next.getTriggerAtMs() >= System.currentTimeMillis() + day - 60_000L);
        // Read before firing, so the new request is counted on top of the one made at start-up.
        int asked = AppHost.server().recorded("getConfiguration").size();

        // Firing removes the alarm from the shadow, so none is set again until the receiver's
        // request is answered after settle.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(next);
        assertNull(alarmFor(app, GetConfigurationReceiver.class));
        StartApp.settle();

        assertEquals(asked + 1, AppHost.server().recorded("getConfiguration").size());
        // The answer sets the next alarm no earlier than the one just fired.
        assertTrue(alarmFor(app, GetConfigurationReceiver.class).getTriggerAtMs() >= next.getTriggerAtMs());
    }

    @Test
    public void theUserModelUploadAlarmSendsTheUserModelFilesAndSetsTheNextUpload() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(UploadUserModelReceiver.class.getName());
        // Upload is enabled here, and a user model file with one tab-separated line is written
        // into the uploader's directory.
        TrayPreferences.INSTANCE.getEditor().putBoolean("enableUploadUserModel", true);
        Files.writeString(Path.of(UserModelUploader.getUserModelDir(), "English.user"), "kibo\t2\n");

        // Scheduled for now, then fired directly through the shadow rather than waited for.
        AlarmHandler.getInstance().fireUploadUserModel(System.currentTimeMillis());
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmFor(app, UploadUserModelReceiver.class));
        StartApp.settle();

        JSONObject sent = AppHost.server().recorded("uploadUserModel").get(0);
        // The file name and content are joined with a space so that one assertion checks both.
        assertEquals("English.user kibo\t2\n", sent.getString("file") + " " + sent.getString("content"));
        // After the upload, the next round is set as an alarm for scheduleUploadUserModelReceiver.
        assertNotNull(alarmFor(app, scheduleUploadUserModelReceiver.class));
    }
}
