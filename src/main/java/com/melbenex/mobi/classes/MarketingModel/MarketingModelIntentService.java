/*
 * Handles each intent on the IntentService worker thread. It reads the action and the retry flag
 * from the extras, then dispatches: a scheduled fetch runs only on Wi-Fi and otherwise marks
 * itself as waiting, a plain fetch runs at once, and an upload goes to
 * UploadingmarketingModelFileManager. The retry flag is passed on, so the fetch request and the
 * uploader can pick their follow-up schedule.
 */
package com.melbenex.mobi.classes.MarketingModel;

import android.app.IntentService;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melbenex.mobi.utils.request.server.GetMarketingModelRequest;

/**
 * Runs the marketing model work the alarms ask for, one intent at a time, in the process of the
 * receivers that start it. Extras: "key_marketing_model_action" (see MarketingModelActionUtils)
 * and "key_marketing_model_is_retry".
 */
public class MarketingModelIntentService extends IntentService {

    private static final String TAG = "MarketingModelIntentService";

    public MarketingModelIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("key_marketing_model_action");
        boolean isRetry = intent.getBooleanExtra("key_marketing_model_is_retry", false);
        LoggerProvider.getLogger().debug(TAG, "action = " + action + ", isRetry = " + isRetry);

        if (MarketingModelActionUtils.ACTION_SCHEDULE_GET.equals(action)) {
            // The scheduled fetch downloads files, so it runs on Wi-Fi only and otherwise waits
            // for NetworkConnectivityChangeReceiver to retry it.
            if (NetworkChecker.isWifiConnected()) {
                // The waiting mark is cleared before the fetch, so a later Wi-Fi change does not
                // start the fetch again.
                MarketingModelActionUtils.removeWaitingWifiAction(action);
                getMarketingModel(isRetry);
            } else {
                MarketingModelActionUtils.addWaitingWifiAction(action);
            }
        } else if (MarketingModelActionUtils.ACTION_GET.equals(action)) {
            getMarketingModel(isRetry);
        } else if (MarketingModelActionUtils.ACTION_UPLOAD.equals(action)) {
            UploadingmarketingModelFileManager.getInstance().uploadAllmarketingModelFiles(isRetry);
        } else {
            // An unknown or missing action is only logged; nothing is run or scheduled for it.
            LoggerProvider.getLogger().info(TAG, "no handler for action " + action);
        }
    }

    private void getMarketingModel(boolean isRetry) {
        new GetMarketingModelRequest(isRetry).setRetryOnFailure(true).send();
    }
}
