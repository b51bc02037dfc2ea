package com.melbenex.mobi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.melbenex.mobi.classes.MarketingModel.MarketingModel;
import com.melbenex.mobi.classes.MarketingModel.MarketingModelIntentService;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.receivers.GetMarketingModelReceiver;
import com.melbenex.mobi.receivers.ScheduleGetMarketingModelReceiver;
import com.melbenex.mobi.receivers.ScheduleMarketingModelReceiver;
import com.melbenex.mobi.receivers.UploadMarketingModelReceiver;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The marketing model: its trigger words fetched from the backend on the alarm's turn. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MarketingModelTest {

    @Test
    public void theMarketingModelAlarmStoresTheBackendsWordsAndSetsTheNextFetch() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(GetMarketingModelReceiver.class.getName());
        TrayPreferences.INSTANCE.getEditor().putBoolean("enableGetMarketingModel", true);
        TrayPreferences.INSTANCE.getEditor().putString("selected_languages", "en,fr");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        AdNewsDatabase.getInstance().insertMarketingModel(new MarketingModel("en", "", "0"));

        AlarmHandler.getInstance().fireGetMarketingModel(System.currentTimeMillis(), false);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .fireAlarm(AlarmsTest.alarmFor(app, GetMarketingModelReceiver.class));
        StartApp.settle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MarketingModelIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(MarketingModelIntentService.class, service).create().handleIntent();
        for (int i = 0; i < 5 && AdNewsDatabase.getInstance().getMarketingModelWords("en").size() + AdNewsDatabase.getInstance().getMarketingModelWords("fr").size() < 5; i++) {
            StartApp.settle();
        }

        // each language keeps its own file's words, though both downloads ran at once
        assertEquals(List.of("tickets", "kit", "season"), AdNewsDatabase.getInstance().getMarketingModelWords("en"));
        assertEquals(List.of("billets", "maillot"), AdNewsDatabase.getInstance().getMarketingModelWords("fr"));
        assertEquals("20240501", AdNewsDatabase.getInstance().getMarketingModelDate("en"));
        assertNotNull(AlarmsTest.alarmFor(app, ScheduleGetMarketingModelReceiver.class));
    }

    @Test
    public void theUploadAlarmSendsEachLanguagesMarketingModelFileAndSetsTheNextUploadOrOfflineTheRetry() throws Exception {
        KiboApplication app = (KiboApplication) AppHost.start(UploadMarketingModelReceiver.class.getName());
        TrayPreferences.INSTANCE.getEditor().putBoolean("enableUploadMarketingModelSearchField", true);
        Files.writeString(Path.of(UserModelUploader.getUserModelDir(), "English.mm"), "tickets\t1714557600000\n");

        AlarmHandler.getInstance().fireUploadMarketingModel(System.currentTimeMillis(), false);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .fireAlarm(AlarmsTest.alarmFor(app, UploadMarketingModelReceiver.class));
        StartApp.settle();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(MarketingModelIntentService.class, service).create().handleIntent();
        StartApp.settle();

        List<JSONObject> sent = AppHost.server().recorded("uploadMarketingModel");
        assertEquals("English.mm tickets\t1714557600000\n", sent.get(0).getString("file") + " " + sent.get(0).getString("content"));
        assertNotNull(AlarmsTest.alarmFor(app, ScheduleMarketingModelReceiver.class));
        assertNull(AlarmsTest.alarmFor(app, UploadMarketingModelReceiver.class));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildIntentService(MarketingModelIntentService.class, service).create().handleIntent();
        assertNotNull(AlarmsTest.alarmFor(app, UploadMarketingModelReceiver.class));
    }
}
