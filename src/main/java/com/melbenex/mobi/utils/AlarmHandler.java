/*
 * Schedules one-shot wake-up alarms that later broadcast to the app's receivers, and cancels three
 * of the scheduled kinds. Each public fire method passes its arguments to a private helper. The
 * helper builds an explicit intent for one receiver class, attaches any extras, wraps it in a
 * broadcast PendingIntent and registers it with AlarmManager.set as an RTC_WAKEUP alarm at an
 * absolute time in epoch milliseconds. One eagerly built instance holds the application context
 * and the AlarmManager used by most helpers. The intents differ only in receiver class and request
 * code, and matching ignores extras, so calling a helper again for the same receiver replaces its
 * pending alarm and extras.
 */
package com.melbenex.mobi.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.receivers.AddPurchaseAlarmReceiver;
import com.melbenex.mobi.receivers.AddUserAlarmReceiver;
import com.melbenex.mobi.receivers.DownloadLanguageRetryReceiver;
import com.melbenex.mobi.receivers.GetAdsReceiver;
import com.melbenex.mobi.receivers.GetConfigurationReceiver;
import com.melbenex.mobi.receivers.GetEventsReceiver;
import com.melbenex.mobi.receivers.GetMarketingModelReceiver;
import com.melbenex.mobi.receivers.GetProductsReceiver;
import com.melbenex.mobi.receivers.InitialRegistrationAlarmReceiver;
import com.melbenex.mobi.receivers.NewsReceiver;
import com.melbenex.mobi.receivers.RetryGetProductsReceiver;
import com.melbenex.mobi.receivers.RunnableReceiver;
import com.melbenex.mobi.receivers.ScheduleGetMarketingModelReceiver;
import com.melbenex.mobi.receivers.ScheduleMarketingModelReceiver;
import com.melbenex.mobi.receivers.SourcesAndNewsReceiver;
import com.melbenex.mobi.receivers.StoreWelcomeScreenImagesReceiver;
import com.melbenex.mobi.receivers.UploadMarketingModelReceiver;
import com.melbenex.mobi.receivers.UploadUserModelReceiver;
import com.melbenex.mobi.receivers.scheduleUploadUserModelReceiver;
import com.melbenex.mobi.settings.TaskHelper.Task;
import com.melbenex.mobi.utils.network.requests.PurchaseItem;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class AlarmHandler {
  private static final String logTag = AlarmHandler.class.getSimpleName();
  /**
   * Built during class initialization, which the JVM runs once and thread-safely, so getInstance
   * needs no locking.
   */
  private static AlarmHandler instance = new AlarmHandler();
  private Calendar calendar = null;
  /**
   * Read while the singleton is constructed, so KiboApplication.getInstance() must already return
   * the application when AlarmHandler is first used. A null here makes the AlarmManager lookup
   * below throw, and class initialization then fails.
   */
  private KiboApplication context = KiboApplication.getInstance();
  private AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

  /**
   * Protected, so subclasses can create further instances; each one runs the field initializers
   * above again.
   */
  protected AlarmHandler() {


  }

  public static AlarmHandler getInstance() {
    return instance;
  }

  /**
   * Takes an absolute trigger time in epoch milliseconds, as every scheduling method here does
   * whatever its parameter is called.
   */
  public void fireGetStoreWelcomeScreenImages(long pAlarmTimeInMillis) {

    // FIRE THE ALARM TO RUN STARTNEWREGISTRATION

    LoggerProvider.getLogger().debug(logTag, "fireGetStoreWelcomeScreenImages run from AlarmHandler class");

    doFireGetStoreWelcomeScreenImages(pAlarmTimeInMillis);

  }

  /**
   * Schedules GetConfigurationReceiver at the given time, replacing any pending configuration
   * alarm.
   */
  public void fireGetConfiguration(long pAlarmTimeInMillis) {

    doFireGetConfiguration(pAlarmTimeInMillis);

  }

  public void fireGetEvents(long pAlarmTimeInMillis) {

    doFireGetEvents(pAlarmTimeInMillis);

  }

  /**
   * Request code 1254 is shared only with doFireGetConfiguration; the two receiver classes differ,
   * which keeps the two alarms apart.
   */
  private void doFireGetEvents(long pAlarmTimeInMillis) {

    Intent getEventsIntent = new Intent(context, GetEventsReceiver.class);
    // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and overwrites its extras;
    // FILL_IN_DATA, an Intent.fillIn flag, lets a sender of this PendingIntent supply the intent's
    // data.
    PendingIntent getEventsPendingIntent =
      PendingIntent.getBroadcast(context, 1254, getEventsIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

    // Calling set() with an equal PendingIntent replaces any alarm already pending for it, so
    // repeated calls leave one alarm at the latest time given.
    alarmManager.set(AlarmManager.RTC_WAKEUP, pAlarmTimeInMillis, getEventsPendingIntent);

    Log.d(logTag, "Get Events Alarm was fired");
    LogUtils.logInfo("Get Events Alarm was fired");

  }

  /**
   * When this fires, StoreWelcomeScreenImagesReceiver calls
   * SystemUtils.startNewRegistrationWithoutSources with its own context.
   */
  private void doFireGetStoreWelcomeScreenImages(long pAlarmTimeInMillis) {
    Intent getStoreWelcomeScreenImagesAlarmIntent =
      new Intent(context, StoreWelcomeScreenImagesReceiver.class);
    PendingIntent mGetStoreWelcomeScreenImagesAlarmIntent =
      PendingIntent.getBroadcast(context, 1253,
        getStoreWelcomeScreenImagesAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

    alarmManager.set(AlarmManager.RTC_WAKEUP, pAlarmTimeInMillis, mGetStoreWelcomeScreenImagesAlarmIntent);

    LoggerProvider.getLogger().debug(logTag,
      "GetStoreWelcomeScreenImages Alarm was fired : aTimeInMillis-value: " + pAlarmTimeInMillis);
    LogUtils.logInfo("fireGetStoreWelcomeScreenImages Alarm was run");

  }

  /**
   * Same pattern as doFireGetEvents, with GetConfigurationReceiver; rescheduling moves the single
   * configuration alarm.
   */
  private void doFireGetConfiguration(long pAlarmTimeInMillis) {

    Intent getConfigurationIntent = new Intent(context, GetConfigurationReceiver.class);
    PendingIntent getConfigurationPendingIntent =
      PendingIntent.getBroadcast(context, 1254, getConfigurationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

    alarmManager.set(AlarmManager.RTC_WAKEUP, pAlarmTimeInMillis, getConfigurationPendingIntent);

    Log.d(logTag, "Get Configuration Alarm was fired");
    LogUtils.logInfo("Get Configuration Alarm was fired");

  }

  public void fireInitialRegistration(long pAlarmTimeInMillis) {

    doFireInitialRegistration(pAlarmTimeInMillis);

  }

  /**
   * Nothing in this class cancels this alarm; a later call simply moves it.
   */
  private void doFireInitialRegistration(long pAlarmTimeInMillis) {
    Intent initialRegistrationAlarmIntent = new Intent(context, InitialRegistrationAlarmReceiver.class);
    PendingIntent mInitialRegistrationAlarmIntent =
      PendingIntent.getBroadcast(context, 1253,
        initialRegistrationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

    alarmManager.set(AlarmManager.RTC_WAKEUP, pAlarmTimeInMillis, mInitialRegistrationAlarmIntent);

    LoggerProvider.getLogger().debug(logTag,
      "doFireAlarmRetryInitialRegistration was run - > initial registration alarm was fired");
    LogUtils.logInfo("doFireAlarmRetryInitialRegistration was run");
  }

  /**
   * The caller's Context builds the intent and the PendingIntent, while the shared AlarmManager
   * registers the alarm.
   */
  public void fireAddPurchase(Context pContext, long currIntervalInMillis,
                              List<PurchaseItem> transactions) {

    scheduleAddPurchase(pContext, currIntervalInMillis, transactions);
  }

  private void scheduleAddPurchase(Context context, long aIntervalInMillis,
                                   List<PurchaseItem> transactions) {
    Intent startIntent = new Intent(context, AddPurchaseAlarmReceiver.class);
    // The list travels as a Serializable extra, so its implementation must be serializable (an
    // ArrayList is) or the cast throws ClassCastException; a second call before delivery swaps in
    // the newer list.
    startIntent.putExtra("transactions", (Serializable) transactions);
    PendingIntent pendingIntent =
      PendingIntent.getBroadcast(context, 1253, startIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, pendingIntent);
    LoggerProvider.getLogger().debug(logTag, "doFireAlarmRetryAddPurchase was run - > alarm was fired");
    LogUtils.logInfo("doFireAlarmRetryAddPurchase was run");
  }

  public void fireAddUser(Context pContext, long currIntervalInMillis) {

    scheduleAddUser(pContext, currIntervalInMillis);
  }

  /**
   * No extras are added: AddUserAlarmReceiver gets only the bare broadcast.
   */
  private void scheduleAddUser(Context context, long aIntervalInMillis) {
    Intent startIntent = new Intent(context, AddUserAlarmReceiver.class);
    PendingIntent pendingIntent =
      PendingIntent.getBroadcast(context, 1253, startIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, pendingIntent);
    LoggerProvider.getLogger().debug(logTag, "doFireAlarmRetryAddUser was run - > alarm was fired");
    LogUtils.logInfo("doFireAlarmRetryAddUser was run");
  }

  /**
   * interval is passed through unchanged as the absolute trigger time.
   */
  public void fireGetProducts(long interval) {
    LoggerProvider.getLogger().debug(logTag, "fireGetProductsAlarm run from AlarmHandler class");

    scheduleGetProducts(interval);

  }

  private void scheduleGetProducts(long currTimeMillis) {
    // Looks up the application again instead of using the context field.
    Context context = KiboApplication.getInstance();
    Intent lStartServiceIntent = new Intent(context, GetProductsReceiver.class);
    PendingIntent lPendingIntent =
      PendingIntent.getBroadcast(context, 1253, lStartServiceIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, currTimeMillis, lPendingIntent);
    LoggerProvider.getLogger().debug(logTag,
      "doFireGetProductsAlarm was run - > alarm was fired - flag cancel currenttime:" + String.valueOf(currTimeMillis));
    LogUtils.logInfo("doFireGetProductsAlarm was run");
  }

  /**
   * currTimeMillis is the moment to retry, passed through as the trigger time.
   */
  public void fireRetryGetProducts(long currTimeMillis) {

    scheduleRetryGetProducts(currTimeMillis);

  }

  /**
   * Logs before registering, unlike most helpers; on delivery RetryGetProductsReceiver re-queries
   * the in-app purchase inventory with no callback.
   */
  private void scheduleRetryGetProducts(long currTimeMillis) {

    LoggerProvider.getLogger().debug(logTag, "doFireAlarmRetryGetProducts was run - > alarm was firedtime:" + String.valueOf(currTimeMillis));
    LogUtils.logInfo("doFireAlarmRetryGetProducts was run");

    Context context = KiboApplication.getInstance();
    // This receiver class differs from the one in scheduleGetProducts, so a pending retry and a
    // pending regular fetch can exist at the same time.
    Intent lStartServiceIntent = new Intent(context, RetryGetProductsReceiver.class);
    PendingIntent lPendingIntent =
      PendingIntent.getBroadcast(context, 1253, lStartServiceIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, currTimeMillis, lPendingIntent);
  }

  public void fireScheduleUploadUserModel(long aIntervalInMillis) {
    // Build flavor check: skipped in the lite flavor
    if (!"feed".equals("lite")) {
      setScheduleUploadUserModel(aIntervalInMillis);
    }
  }

  /**
   * When delivered, scheduleUploadUserModelReceiver calls UserModelUploader.sendScheduleRequest if
   * user model upload is enabled.
   */
  private void setScheduleUploadUserModel(long aIntervalInMillis) {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext, scheduleUploadUserModelReceiver.class);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext,
      1253, lIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lPendingIntent);
  }

  public void fireUploadUserModel(long currTimeMillis) {
    // Same flavor check as fireScheduleUploadUserModel; the two literals never match, so the
    // negated test holds and the alarm is set.
    if (!"feed".equals("lite")) {
      setUploadUserModel(currTimeMillis);
    }
  }

  /**
   * Targets UploadUserModelReceiver, which uploads all user model files; this alarm is separate
   * from the schedule alarm, so cancelScheduleUploadUserModel leaves it in place.
   */
  private void setUploadUserModel(long aInterval) {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext, UploadUserModelReceiver.class);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext,
      1253, lIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aInterval, lPendingIntent);
  }

  public void cancelScheduleUploadUserModel() {
    if (!"feed".equals("lite")) {
      doCancelScheduleUploadUserModel();
    }
  }

  /**
   * Rebuilds the intent and request code used by setScheduleUploadUserModel so the PendingIntent
   * matches and cancel removes that alarm. With FLAG_UPDATE_CURRENT, getBroadcast returns a
   * PendingIntent even when none was pending, and cancel then has nothing to remove.
   */
  private void doCancelScheduleUploadUserModel() {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext, scheduleUploadUserModelReceiver.class);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext,
      1253, lIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.cancel(lPendingIntent);
  }

  /**
   * aExtras decides the work at delivery, and ScheduleMarketingModelReceiver acts only on
   * "fire_upload_marketing_model". For example, fireScheduleMarketingModel(t,
   * "fire_upload_marketing_model", true) makes the receiver at time t start
   * MarketingModelIntentService with the mapped action and is_retry true, if upload is enabled.
   */
  public void fireScheduleMarketingModel(long aIntervalInMillis,
                                         String aExtras, boolean isRetry) {
    setScheduleMarketingModel(aIntervalInMillis, aExtras, isRetry);
  }

  @SuppressWarnings("deprecation")
  private void setScheduleMarketingModel(long aIntervalInMillis,
                                         String aExtras, boolean isRetry) {
    Context lContext = KiboApplication.getInstance();
    
    Log.d("AAA_mm", " SystemUtils dofireScheduleAlarmMarketingModel aExtras = " + aExtras);
    
    Intent lIntent = new Intent(lContext,
        ScheduleMarketingModelReceiver.class);
    // These keys must match those read by ScheduleMarketingModelReceiver; a later call before
    // delivery overwrites both values.
    lIntent.putExtra("key_marketing_model_extras", aExtras);
    lIntent.putExtra("key_marketing_model_is_retry", isRetry);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext, 1253,
        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lPendingIntent);
  }

  public void fireScheduleGetMarketingModel(long aIntervalInMillis,
                                            String aExtras, boolean isRetry) {
    setScheduleGetMarketingModel(aIntervalInMillis, aExtras, isRetry);
  }

  /**
   * Mirror of setScheduleMarketingModel for ScheduleGetMarketingModelReceiver, which acts only on
   * "fire_get_marketing_model" with fetching enabled; cancelScheduleGetMarketingModel removes this
   * alarm.
   */
  private void setScheduleGetMarketingModel(long aIntervalInMillis,
                                            String aExtras, boolean isRetry) {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext,
        ScheduleGetMarketingModelReceiver.class);
    lIntent.putExtra("key_marketing_model_extras", aExtras);
    lIntent.putExtra("key_marketing_model_is_retry", isRetry);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext, 1253,
        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lPendingIntent);
  }

  /**
   * Logs to both loggers, then schedules GetMarketingModelReceiver; repeated calls keep one
   * pending alarm with the newest retry flag.
   */
  public void fireGetMarketingModel(long currTimeMillis, boolean isRetry) {
    LoggerProvider.getLogger().debug(logTag, "fireGetMarketingModelAlarm run from AlarmHandler class");
    Log.d("AAA_mm", "fireGetMarketingModelAlarm run from AlarmHandler class aIsRetry = " + isRetry);
    setGetMarketingModel(currTimeMillis, isRetry);
  }

  /**
   * Uses the context field; GetMarketingModelReceiver receives only the retry flag.
   */
  private void setGetMarketingModel(long aIntervalInMillis, boolean isRetry) {
    Intent lGetMarketingModelIntent = new Intent(context, GetMarketingModelReceiver.class);
    lGetMarketingModelIntent.putExtra("key_marketing_model_is_retry", isRetry);
    PendingIntent lGetMarketingModelPendingIntent = PendingIntent.getBroadcast(context, 1253,
        lGetMarketingModelIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lGetMarketingModelPendingIntent);
    LoggerProvider.getLogger().debug(logTag, "GetMarketing Alarm was fired : aTimeInMillis-value: " + aIntervalInMillis);
    LogUtils.logInfo("fireGetMarketingModelAlarm was ran");
  }

  /**
   * No enable check happens here; UploadMarketingModelReceiver tests
   * SystemUtils2.isEnableUploadMarketingModel when the alarm fires.
   */
  public void fireUploadMarketingModel(long aIntervalInMillis, boolean isRetry) {
    setUploadMarketingModel(aIntervalInMillis, isRetry);
  }

  /**
   * UploadMarketingModelReceiver reads no extras string and starts the upload action directly, so
   * only isRetry is attached.
   */
  private void setUploadMarketingModel(long aIntervalInMillis, boolean isRetry) {
    
    Log.d("AAA_mm", " UPLOAD: dofireAlarmUploadMarketingModel aTimeInMillis = " + aIntervalInMillis + ", aIsRetry = " + isRetry);
    Context lContext = KiboApplication.getInstance();
    
    Intent lIntent = new Intent(lContext, UploadMarketingModelReceiver.class);
    lIntent.putExtra("key_marketing_model_is_retry", isRetry);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext, 1253,
        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lPendingIntent);
  }

  /**
   * Only the schedule alarm goes; an alarm set by fireGetMarketingModel targets another receiver
   * and stays pending.
   */
  public void cancelScheduleGetMarketingModel() {
    Log.d("AAA_mm", "CANCEL GET SCH fireCancelAlarmScheduleGetMarketingModel");
    doCancelScheduleGetMarketingModel();
  }

  /**
   * Matches the alarm from setScheduleGetMarketingModel by receiver class and request code 1253,
   * whatever extras it carried.
   */
  @SuppressWarnings("deprecation")
  private void doCancelScheduleGetMarketingModel() {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext,
        ScheduleGetMarketingModelReceiver.class);
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext, 1253,
        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.cancel(lPendingIntent);
  }

  public void cancelScheduleUploadMarketingModel() {
    Log.d("AAA_mm", "CANCEL UPLOAD SCH fireCancelAlarmScheduleUploadMarketingModel");
    doCancelScheduleUploadMarketingModel();
  }

  /**
   * Intent matching ignores extras, so this cancels the pending ScheduleMarketingModelReceiver
   * alarm whatever extras string it was set with; the direct UploadMarketingModelReceiver alarm
   * stays.
   */
  @SuppressWarnings("deprecation")
  private void doCancelScheduleUploadMarketingModel() {
    Context lContext = KiboApplication.getInstance();
    Intent lIntent = new Intent(lContext,
        ScheduleMarketingModelReceiver.class);
    lIntent.putExtra("key_marketing_model_extras", "fire_upload_marketing_model");
    PendingIntent lPendingIntent = PendingIntent.getBroadcast(lContext, 1253,
        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.cancel(lPendingIntent);
  }

  public void fireDownloadLanguageRetry(String language, long time) {
    scheduleDownloadLanguageRetry(language, time);
  }

  /**
   * The language code travels as "language_code"; a second retry before delivery replaces the
   * pending one and its language, since matching ignores extras.
   */
  private void scheduleDownloadLanguageRetry(String language, long aIntervalInMillis) {
    Context lContext = KiboApplication.getInstance();
    Intent lStartServiceIntent =
      new Intent(lContext, DownloadLanguageRetryReceiver.class);
    lStartServiceIntent.putExtra("language_code", language);
    PendingIntent lPendingIntent =
      PendingIntent.getBroadcast(lContext, 1253, lStartServiceIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
    alarmManager.set(AlarmManager.RTC_WAKEUP, aIntervalInMillis, lPendingIntent);
    LoggerProvider.getLogger().debug(logTag,
      "doFireAlarmRetryDownloadLanguage was run - > alarm was firedtime:" + String.valueOf(aIntervalInMillis));
    LogUtils.logInfo("doFireAlarmRetryDownloadLanguage was run");
  }

  /**
   * Only ProcessType.KEYBOARD schedules anything; every other type returns without effect.
   */
  public void runInKeyboardProcess(ProcessType type, Task task) {
    Context context = KiboApplication.getInstance();

    switch (type) {
      case KEYBOARD:
        Intent intent = new Intent(context, RunnableReceiver.class);

        // The Task goes in as a Serializable extra, which RunnableReceiver reads back and runs.
        intent.putExtra("runnable", task);
        PendingIntent lPendingIntent =
          PendingIntent.getBroadcast(context, 1253, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

        // Trigger time 0 is the epoch start, already past, so AlarmManager delivers at once; a
        // second call before delivery replaces the first task in the shared PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, 0, lPendingIntent);
        break;
      default:
        break;
    }
  }

	public void fireGetNewsAlarm(long aTimeInMillis) {
		LoggerProvider.getLogger().debug(logTag,
				"fireGetNewsAlarm run from AlarmHandler class");
		doFireGetNewsAlarm(aTimeInMillis);
	}



	/**
	 * Alarm for NewsReceiver under request code 1253; a later call moves it to the new time.
	 */
	private void doFireGetNewsAlarm(long aTimeInMillis) {
		Intent intent = new Intent(context, NewsReceiver.class);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context,
						1253, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager.set(AlarmManager.RTC_WAKEUP, aTimeInMillis,
				pendingIntent);


		LoggerProvider.getLogger().debug(logTag,
						"GetNews Alarm was fired : aTimeInMillis-value: "
								+ aTimeInMillis);
		LogUtils.logInfo("fireGetNewsAlarm was ran");
	}

	// Get Sources

	public void fireGetSourcesAlarm(long aTimeInMillis) {
		LoggerProvider.getLogger().debug(logTag,
				"fireGetSourcesAlarm run from AlarmHandler class");
		doFireGetSourcesAlarm(aTimeInMillis);
	}

	/**
	 * Targets SourcesAndNewsReceiver, an alarm separate from the news alarm in doFireGetNewsAlarm.
	 */
	private void doFireGetSourcesAlarm(long aTimeInMillis) {
		Intent intent = new Intent(context, SourcesAndNewsReceiver.class);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context,
						1253, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager.set(AlarmManager.RTC_WAKEUP, aTimeInMillis,
				pendingIntent);


		LoggerProvider.getLogger().debug(logTag,
						"Get sources Alarm was fired : aTimeInMillis-value: "
								+ aTimeInMillis);
		LogUtils.logInfo("fireGetSourcesAlarm was ran");

	}


	// Get Ads

	public void fireAlarmRetryGetAds(Context context,
								long aTimeInMillis) {
		doFireAlarmRetryGetAds(context, aTimeInMillis);
	}

	/**
	 * Both the intent and the PendingIntent use the caller's Context rather than the application
	 * field, while registration still goes through the shared AlarmManager.
	 */
	private void doFireAlarmRetryGetAds(Context context, long aTimeInMillis) {
		Intent intent = new Intent(context, GetAdsReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				1253, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager.set(AlarmManager.RTC_WAKEUP, aTimeInMillis, pIntent);

		LoggerProvider.getLogger().debug(
				logTag,
				"doFireAlarmRetryGetAds was run - > alarm was fired"
						+ "time:" + String.valueOf(aTimeInMillis));
		LogUtils.logInfo("doFireAlarmRetryGetAds was run");
	}
}
