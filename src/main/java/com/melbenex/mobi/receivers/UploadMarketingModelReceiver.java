/*
 * Starts MarketingModelIntentService for an upload when the alarm from
 * AlarmHandler.setUploadMarketingModel fires and SystemUtils2 reports uploading as enabled. Unlike
 * the schedule receivers, it reads no extras string. The action is always
 * "fire_upload_marketing_model", and only the retry flag is copied from the alarm's intent.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melbenex.mobi.classes.MarketingModel.MarketingModelIntentService;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

public class UploadMarketingModelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context aContext, Intent intent) {
		Bundle bundle;
		boolean isRetry;
		
		Log.d("AAA_mm", "UploadMarketingModelReceiver onReceive ");
		// The enable check comes before the bundle is read, so when uploading is disabled the
		// intent is not examined at all.
		if (SystemUtils2.isEnableUploadMarketingModel()) {
			LogUtils.logInfo("UploadMarketingModelReceiver starting");
			LoggerProvider
					.getLogger()
					.debug("UploadMarketingModelReceiver",
							"onReceive - starting UploadingmarketingModelFileManager.getInstance().uploadAllmarketingModelFiles()");
			
			bundle = intent.getExtras();
			Log.d("AAA_mm", "UploadMarketingModelReceiver bundle = " + bundle);
			
			if (bundle != null) {
				isRetry = bundle.getBoolean("key_marketing_model_is_retry", false);
				Intent lIntent = new Intent(aContext, MarketingModelIntentService.class);
				lIntent.putExtra("key_marketing_model_action", "fire_upload_marketing_model");
				lIntent.putExtra("key_marketing_model_is_retry", isRetry);
				aContext.startService(lIntent);
			}
		}
		
	}
}
