/*
 * Alarm receiver that restarts one language download; the language code arrives as the
 * "language_code" extra.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.process.LanguageDownloader;
import com.melbenex.mobi.utils.LogUtils;

/**
 * This class receives the alarm that retries a failed language download
 * (AlarmHandler.fireDownloadLanguageRetry, scheduled by LanguageDownloadHelper).
 *
 */
public class DownloadLanguageRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String languageCode = intent.getStringExtra("language_code");
        LogUtils.logInfo("DownloadLanguageRetryReceiver starting the download of " + languageCode);
        // An alarm without the extra is only logged and then ignored.
        if (languageCode != null) {
            // A language already validated starts as DONE and is not fetched again; a failed or
            // missing one is downloaded again, and a new failure goes back to LanguageDownloadHelper.
            LanguageDownloader.getInstance().newRequest(languageCode).fetch(null, false);
        }
    }
}
