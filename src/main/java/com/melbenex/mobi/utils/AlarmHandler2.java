package com.melbenex.mobi.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.receivers.GetAdsReceiver;
import com.melbenex.mobi.receivers.NewsReceiver;
import com.melbenex.mobi.receivers.SourcesAndNewsReceiver;

import java.util.Calendar;

/**
 * Eager singleton: instance and context2 are created when the class loads, so KiboApplication must
 * already exist by then.
 */
public class AlarmHandler2 extends AlarmHandler {

	/**
	 * Logs appear under the parent class's tag.
	 */
	private static final String LOG_TAG = AlarmHandler.class.getSimpleName();
	private static AlarmHandler2 instance = new AlarmHandler2();
	private Calendar calendar = null;
	private AlarmManager alarmManager2;
	private Context context2 = KiboApplication.getInstance();


	private AlarmHandler2() {
		alarmManager2 = (AlarmManager) context2.getSystemService(Context.ALARM_SERVICE);

	}

	public static AlarmHandler2 getInstance() {
		return instance;
	}


	public void fireGetNewsAlarm(long aTimeInMillis) {
		LoggerProvider.getLogger().debug(LOG_TAG,
				"fireGetNewsAlarm run from AlarmHandler class");
		doFireGetNewsAlarm(aTimeInMillis);
	}



	private void doFireGetNewsAlarm(long aTimeInMillis) {
		Intent intent = new Intent(context2, NewsReceiver.class);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context2,
						1253, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		// Wall-clock alarm that wakes the device. Setting it again with a matching PendingIntent
		// replaces the earlier alarm.
		alarmManager2.set(AlarmManager.RTC_WAKEUP, aTimeInMillis,
				pendingIntent);


		LoggerProvider.getLogger().debug(LOG_TAG,
						"GetNews Alarm was fired : aTimeInMillis-value: "
								+ aTimeInMillis);
		LogUtils.logInfo("fireGetNewsAlarm was ran");
	}

	// Get Sources

	public void fireGetSourcesAlarm(long aTimeInMillis) {
		LoggerProvider.getLogger().debug(LOG_TAG,
				"fireGetSourcesAlarm run from AlarmHandler class");
		doFireGetSourcesAlarm(aTimeInMillis);
	}

	private void doFireGetSourcesAlarm(long aTimeInMillis) {
		Intent intent = new Intent(context2, SourcesAndNewsReceiver.class);
		// All three alarms share request code 1253 and flags. Their intents target different
		// receivers, so each keeps its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context2,
						1253, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager2.set(AlarmManager.RTC_WAKEUP, aTimeInMillis,
				pendingIntent);


		LoggerProvider.getLogger().debug(LOG_TAG,
						"Get sources Alarm was fired : aTimeInMillis-value: "
								+ aTimeInMillis);
		LogUtils.logInfo("fireGetSourcesAlarm was ran");

	}


	// Get Ads

	public void fireAlarmRetryGetAds(Context context2,
								long aTimeInMillis) {
		// The context parameter shadows the field and builds the intent, but the alarm manager
		// still comes from the field.
		doFireAlarmRetryGetAds(context2, aTimeInMillis);
	}

	private void doFireAlarmRetryGetAds(Context context2, long aTimeInMillis) {
		Intent intent = new Intent(context2, GetAdsReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(context2,
				1253, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager2.set(AlarmManager.RTC_WAKEUP, aTimeInMillis, pIntent);

		LoggerProvider.getLogger().debug(
				LOG_TAG,
				"doFireAlarmRetryGetAds was run - > alarm was fired"
						+ "time:" + String.valueOf(aTimeInMillis));
		LogUtils.logInfo("doFireAlarmRetryGetAds was run");
	}


}
