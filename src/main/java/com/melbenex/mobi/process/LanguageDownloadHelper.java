package com.melbenex.mobi.process;

import android.content.res.Resources;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.bus.BusEventProgress;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.notify.NotificationHelper;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melrizo.textinput.Language;

/**
 * Facilitates access to different {@link LanguageDownloader} components
 */
public class LanguageDownloadHelper {
    
    /**
     * This method should be called every time when a language download failed.
     * 
     * It will increase the failed attempts count and will postpone the next try
     * if necessary.
     *  
     * @param languageCode 
     * @return New failed attempt count
     */
    public static int retryDownload(String languageCode) {
        //read the stored count from the db
        int failAttempts = AdNewsDatabase.getInstance().getRetryStep(languageCode);
        
        NetworkChecker networkChecker = NetworkChecker.getInstance();
        // Offline with no earlier failure stores 1 and schedules nothing; a later failure moves on
        // to 2.
        if (!networkChecker.isConnected() && (failAttempts == 0)) {
            //ignore this one, we've never tried to download the file and there is no network
            failAttempts = 1;
        } else {
            //increase the fail attempts counter. We're going to try again.
            failAttempts = (failAttempts == 0) ? 2 : failAttempts + 1;
            // The first counted failure is 2, which retries at once; 3 to 6 wait 1 minute, 1 hour,
            // 4 hours and 24 hours. Past 6 the count is pinned at 1024, so each later failure
            // notifies again.
            if (failAttempts > 6) {
                //no more retries for you
                failAttempts = 1024;
                notifyDownloadFailed(languageCode);
            } else {
                long nextRun = delayForAttempt(failAttempts);
                if (nextRun >= 0) {
                    SystemUtils2.scheduleAlarmAt(languageCode, nextRun);
                }
            }
        }
        
        //store the values in the database
        AdNewsDatabase.getInstance().setRetryStep(languageCode, failAttempts);
                
        // Sent on every call, whichever branch ran.
        EventBus.getInstance().send(new BusEventProgress(languageCode, BusEventProgress.Status.ERROR));
        return failAttempts;
    }
    
    /**
     * Notify the user that language download was permanently disabled
     * @param languageCode the language code that failed to download
     */
    private static void notifyDownloadFailed(String languageCode) {
        Language downloadingLang = Language.fromString(languageCode);
                
        Resources resources = KiboApplication.getInstance().getResources();
        String langName = downloadingLang.name;
        
        NotificationHelper.getInstance().showNotification(newNotificationId(),
            String.format(resources.getString(AppResources.string.language_dictionary_download_failed),
            langName),
                resources.getString(AppResources.string.touch_to_open_settings),
                AppResources.drawable.icon_settings_about, InputLanguageSelection.class, null);
    }
    
    private static int newNotificationId() {
        // Keeps the low 24 bits of the clock, giving a non-negative id that repeats every
        // 16,777,216 ms, about 4.7 hours.
        return (int) (System.currentTimeMillis() & 0x00ffffff);
    }
    
    /**
     * Delay before the next attempt. If no attempt should be scheduled,
     * return -1.
     * 
     * @param numOfFailedAttempts - the new attempt count after this failed attempt.
     * @return the delay in milliseconds, or -1
     */
    private static long delayForAttempt(int numOfFailedAttempts) {
        long nextRun = -1;
        // Any count outside 2 to 6 returns -1, and no alarm is scheduled.
        switch (numOfFailedAttempts) {
        case 2:
            nextRun = 0;
            break;
        case 3:
            //retry in 1 min
            nextRun = 1000 * 60;
            break;
        case 4:
            //retry in 1 hour
            nextRun = 1000 * 60 * 60;
            break;
        case 5:
            //retry every 4 hours
            nextRun = 1000 * 60 * 60 * 4;
            break;
        case 6:
            //retry in every 24 hours
            nextRun = 1000 * 60 * 60 * 24;
            break;
        }
        
        return nextRun;
    }
    
    public static void retryAllPending() {
        for (String pendingLang : AdNewsDatabase.getInstance().getLanguagesByRetryStep(1)) {
            // Every language the database returns for status 1 is rescheduled with zero delay.
            SystemUtils2.scheduleAlarmAt(pendingLang, 0); //0 time delta, download now, make it now
        }
    }
    
    public static void markDownloaded(String languageCode) {
        //store the values in the database
        AdNewsDatabase.getInstance().setRetryStep(languageCode, 0);
        EventBus.getInstance().send(new BusEventProgress(languageCode, BusEventProgress.Status.DONE));
    }
    
    /**
     * A download is stopped when it is not running and no retry waits for it: no failure
     * recorded (0) or retries given up (1024).
     */
    public static boolean isDownloadStopped(String languageCode) {
        if (LanguageDownloader.getInstance().newRequest(languageCode).requestState().getStatus().isActive()) {
            return false;
        }
        int failAttempts = AdNewsDatabase.getInstance().getRetryStep(languageCode);
        return failAttempts == 0 || failAttempts == 1024;
    }

    public static boolean needsDownload(String languageCode) {
        LanguageRetry rerty = AdNewsDatabase.getInstance().getLanguageRetry(languageCode);
        // The && binds before the ||: true when there is no record, or when there are zero
        // attempts and nothing is scheduled.
        return rerty == null || rerty.getStatus() == 0 && !rerty.isDownloading();
    }
}
