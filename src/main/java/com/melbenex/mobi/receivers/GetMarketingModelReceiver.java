/*
 * Alarm receiver that forwards the alarm to MarketingModelIntentService, asking it to run
 * fire_get_marketing_model and passing on whether this delivery is a retry.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.classes.MarketingModel.MarketingModelIntentService;
import com.melbenex.mobi.utils.LogUtils;

/**
 * This class receives the alarm for the get marketing model.
 *
 */
public class GetMarketingModelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AAA_mm", "GetMarketingModelReceiver onReceive");
        LogUtils.logInfo("GetMarketingModelReceiver starting");
        LoggerProvider.getLogger().debug("GetMarketingModelReceiver", "onReceive - starting sysutils get marketing model!!");

        Bundle bundle = intent.getExtras();
        Log.d("AAA_mm", "GetMarketingModelReceiver bundle = " + bundle);
        // An alarm intent with no extras starts nothing; with extras but no retry key, the retry
        // flag defaults to false.
        if (bundle != null) {
            boolean isRetry = bundle.getBoolean("key_marketing_model_is_retry", false);
            Log.d("AAA_mm", "GetMarketingModelReceiver isRetry = " + isRetry);
            // The service gets a fresh intent carrying only the action string and the copied retry
            // flag; no other extras are forwarded.
            Intent intentService = new Intent(context, MarketingModelIntentService.class);
            intentService.putExtra("key_marketing_model_action", "fire_get_marketing_model");
            intentService.putExtra("key_marketing_model_is_retry", isRetry);
            context.startService(intentService);
        }
    }
}
