/*
 * A singleton FileUploader that sends every .mm file in the user model folder and then schedules
 * its next run through SystemUtils2. uploadAllmarketingModelFiles records whether the run is a
 * retry before it starts, and onUploadsDone reads that flag to choose the follow-up. The flag
 * belongs to the single instance, so the latest run's flag decides.
 */
package com.melbenex.mobi.classes.MarketingModel;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.FileUploader;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;

import java.io.File;

/**
 * Uploads the marketing model file that the text input engine keeps per language
 * ("<Language>.mm" in its user model folder) to the address in the "urlUploadMarketingModel"
 * preference, gzipped, one request per file. When all are sent the next upload is set
 * (minsTimeIntervalToUploadMarketingModel); when one fails or the device is offline, the retry
 * (minsTimeIntervalRetryUploadMarketingModel, after a failed retry
 * minsTimeIntervalRetryScheduleUploadMarketingModel), as GetMarketingModelRequest does for the fetch.
 */
public class UploadingmarketingModelFileManager extends FileUploader {
    private static final String TAG = "UploadingmarketingModelFileManager";
    private static UploadingmarketingModelFileManager instance;

    /**
     * Set at the start of each run and read when that run reports back; a new run overwrites it.
     */
    private boolean isRetry;

    public static synchronized UploadingmarketingModelFileManager getInstance() {
        if (instance == null) {
            instance = new UploadingmarketingModelFileManager();
        }
        return instance;
    }

    public static boolean isMarketingModelFile(File file) {
        // Matches by name suffix only: "en.mm" counts, "en.mm.bak" does not.
        return file.getName().endsWith(".mm");
    }

    /**
     * Runs on the upload action of MarketingModelIntentService; isRetry tells that an earlier
     * upload failed.
     */
    public synchronized void uploadAllmarketingModelFiles(boolean isRetry) {
        this.isRetry = isRetry;
        // Being offline is handled like a failed run, so the same follow-up logic applies without
        // sending any request.
        if (!NetworkChecker.isConnected()) {
            LoggerProvider.getLogger().debug(TAG, "uploadAllmarketingModelFiles: offline");
            onUploadsDone(false);
            return;
        }
        uploadAll(SystemUtils2.getStringPreference("urlUploadMarketingModel", ""), UserModelUploader.getUserModelDir(),
                UploadingmarketingModelFileManager::isMarketingModelFile);
    }

    @Override
    protected void onUploadsDone(boolean allSent) {
        LoggerProvider.getLogger().debug(TAG, "onUploadsDone: allSent = " + allSent + ", isRetry = " + isRetry);
        // If all files were sent, the regular schedule is set with false. A first failure goes to
        // retryMarketingModel. A failed retry goes back to scheduleMarketingModelFiles with true,
        // so repeated failures do not loop on the short retry interval.
        if (allSent || isRetry) {
            SystemUtils2.scheduleMarketingModelFiles(MarketingModelActionUtils.ACTION_UPLOAD, !allSent);
        } else {
            SystemUtils2.retryMarketingModel(MarketingModelActionUtils.ACTION_UPLOAD, true);
        }
    }
}
