/*
 * Turns the alarm set by AlarmHandler.setScheduleMarketingModel into a start of
 * MarketingModelIntentService. The extras string and the retry flag come from the intent. Only the
 * "fire_upload_marketing_model" string, with uploading enabled in SystemUtils2, leads to a service
 * start; the service action is mapped from that string.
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

public class ScheduleMarketingModelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context aContext, Intent intent) {
		Bundle bundle;
		String extras;
		boolean isRetry;
		bundle = intent.getExtras();
		Log.d("AAA_mm", "ScheduleMarketingModelReceiver bundle = " + bundle);

		// Without a bundle nothing happens; absent keys fall back to an empty string and false.
		if (bundle != null) {
			extras = bundle.getString("key_marketing_model_extras", "");
			isRetry = bundle.getBoolean("key_marketing_model_is_retry", false);
			
			
			Log.d("AAA_mm", "ScheduleMarketingModelReceiver extras = " + extras + ", isRetry = " + isRetry);
			
			// Any other string, including the get string handled by
			// ScheduleGetMarketingModelReceiver, is ignored here.
			if (extras.equals("fire_upload_marketing_model")
					&& SystemUtils2.isEnableUploadMarketingModel()) {
				LogUtils.logInfo("ScheduleMarketingModelReceiver starting extras = " + extras + ", isRetry = " + isRetry);
				LoggerProvider
						.getLogger()
						.debug("ScheduleMarketingModelReceiver",
								"onReceive - starting UploadingMarketingModelManager.getInstance().sendScheduleRequest()");
				// The retry flag is copied as received, so a retried schedule starts a retried
				// upload.
				String lAction = MarketingModelActionUtils.getActionForExtras(extras);
				Intent lIntent = new Intent(aContext, MarketingModelIntentService.class);
				lIntent.putExtra("key_marketing_model_action", lAction);
				lIntent.putExtra("key_marketing_model_is_retry", isRetry);
				aContext.startService(lIntent);
			}
		}
		
	}
}
