package com.melbenex.mobi.process;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ImeSettingsAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melrizo.textinput.Language;

/**
 * Downloads a language and then install it
 */
public class LanguageDownloader extends DownloadManager {

    /**
     * Holds the instance of the downloader
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, and class initialization makes this thread-safe.
         * Its constructor creates the main-thread callback handler.
         */
        private static LanguageDownloader instance = new LanguageDownloader();
    }


    /** the download listener */
    private LanguageListener listener = new LanguageListener();
    /** The post downloader handler */
    private UnpackStage downloadHandler = new UnpackStage(1, new LogSink() {
        // Every message from the unpack stage becomes an unzip-failure analytics event. The
        // message is dropped when no event manager exists.
        public void onMessage(String message) {
            
            EventManager eventManager = EventManager.getInstance(KiboApplication.getInstance());

            if(eventManager != null){
                //Create object for tracking unzip failed
                eventManager.trackEvent(EventCategory.GA_CAT_IME_SETTINGS, 
                        ImeSettingsAction.GA_ACT_IME_SETTINGS_UNZIP_LANGUAGE_FAILED,
                        KeyboardAnalytics.buildEventJson("LANGUAGE_FAILED MESSAGE", message),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SETTINGS_LANGUAGE_FAILED));
            }
        }
    });

    /**
     * Gets the singlenton instance of the Language Downloader
     * @return the singlenton instance of the Language Downloader
     */
    public static LanguageDownloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Adds the language pack validator after the unpack stage
     */
    private LanguageDownloader(){
        // The validator runs after unpacking. This chain object is returned for every key, so all
        // language downloads share it.
        downloadHandler.append(new LanguagePackValidator(2, null));
    }

    /**
     * Check if the provided language was validated
     * @param task the task to check
     * @return true if the language was validated
     */
    @Override
    protected boolean isAvailable(DownloadTask task) {
        // A validated language starts as DONE, so an unforced fetch reports completion without
        // downloading.
        return TextInputProvider.getInstance().isLanguageValidated(Language.fromString(task.getKey()));
    }

    /**
     * Add the unpack as post downloader
     */
    @Override
    protected ProcessStage getPostProcessor(String key) {
        return downloadHandler;
    }

    /**
     * Retrieve the language directory
     * @param key
     * @return
     */
    @Override
    protected String getDirectory(String key) {
        // Same directory for every language; the file name comes from the url.
        return SystemUtils2.getLangDir(KiboApplication.getInstance());
    }

    /**
     * Retrieve the language url
     * @param key
     * @return
     */
    @Override
    protected String getDownloadUrl(String key) {
        return AdNewsDatabase.getInstance().getLanguageUrl(key);
    }

    /**
     * Define the default listener
     * @return the default listener
     */
    @Override
    protected ProgressListener getDefaultListener() {
        return listener;
    }

    /**
     * Internal listener that updates the retry state
     * of the language when a download fails or finishes
     */
    private class LanguageListener implements ProgressListener  {

        public void onPending(int status, String key) {
            // Do nothing will call the observers.
        }

        @Override
        public void onComplete(int status, String key, String fileName) {
            // Do nothing will call the observers.
        }

        @Override
        public void onError(int status, String key, DownloadError value) {
            // Every onError, including the immediate one when offline, counts a failed attempt and
            // may schedule a retry.
            LanguageDownloadHelper.retryDownload(key);
        }

        public void onProgress(int status, String key, int value) {
            // Do nothing will call the observers.
        }

        @Override
        public void onCancelled(String key) {
            // Do nothing yet
        }

        @Override
        public void onFinished(String key, String fileName) {
            // Resets the stored attempt count to 0.
            LanguageDownloadHelper.markDownloaded(key);
        }

    }

}
