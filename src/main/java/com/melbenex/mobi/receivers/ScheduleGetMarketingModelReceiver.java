/*
 * Turns the alarm set by AlarmHandler.setScheduleGetMarketingModel into a start of
 * MarketingModelIntentService. It reads the extras string and the retry flag from the intent. It
 * checks both the string and the fetch switch in SystemUtils2, then passes the service an action
 * derived from the string and the retry flag unchanged.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melbenex.mobi.classes.MarketingModel.MarketingModelActionUtils;
import com.melbenex.mobi.classes.MarketingModel.MarketingModelIntentService;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

public class ScheduleGetMarketingModelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context aContext, Intent intent) {
		Bundle bundle;
		String extras;
		boolean isRetry;
		bundle = intent.getExtras();
		Log.d("AAA_mm", "ScheduleGetMarketingModelReceiver bundle = " + bundle);

		// With no bundle the broadcast is dropped; a missing extras string becomes empty and a
		// missing flag becomes false.
		if (bundle != null) {
			extras = bundle.getString("key_marketing_model_extras", "");
			isRetry = bundle.getBoolean("key_marketing_model_is_retry", false);
			
			Log.d("AAA_mm", "ScheduleGetMarketingModelReceiver extras = " + extras + ",isEnableGetMarketingModel() = " + SystemUtils2.isGetMarketingModelEnabled() + ", isRetry = " + isRetry);
			
			
			// Both conditions must hold, so a disabled fetch or any other extras string, such as
			// the upload one, leaves the alarm without effect.
			if (extras.equals("fire_get_marketing_model")
					&& SystemUtils2.isGetMarketingModelEnabled()) {
				LogUtils.logInfo("ScheduleGetMarketingModelReceiver starting");
				LoggerProvider
						.getLogger()
						.debug("ScheduleGetMarketingModelReceiver",
								"onReceive - starting UploadingMarketingModelManager.getInstance().sendScheduleRequest()");
				String lAction = MarketingModelActionUtils.getActionForExtras(extras);
				Intent lIntent = new Intent(aContext, MarketingModelIntentService.class);
				lIntent.putExtra("key_marketing_model_action", lAction);
				lIntent.putExtra("key_marketing_model_is_retry", isRetry);
				aContext.startService(lIntent);
			}
		}
	}
}
