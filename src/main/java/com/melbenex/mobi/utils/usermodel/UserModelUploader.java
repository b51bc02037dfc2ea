package com.melbenex.mobi.utils.usermodel;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.classes.MarketingModel.UploadingmarketingModelFileManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.FileUploader;

import java.io.File;

/**
 * Uploads the text input engine's user model files (the "um/" folder under the language folder)
 * to the address in the "delSystemsUploadUserModelUrl" preference, gzipped, one request per file.
 * The files stay on the device. While user model upload is enabled the receivers run it
 * periodically: the schedule alarm starts an upload, and the end of an upload sets the next
 * schedule alarm.
 */
public class UserModelUploader extends FileUploader {
    private static final String TAG = "UserModelUploader";
    private static UserModelUploader instance;

    public static synchronized UserModelUploader getInstance() {
        if (instance == null) {
            instance = new UserModelUploader();
        }
        return instance;
    }

    /**
     * Runs when the schedule alarm fires: the upload alarm goes off at once.
     */
    public void sendScheduleRequest() {
        AlarmHandler.getInstance().fireUploadUserModel(System.currentTimeMillis());
    }

    /**
     * Starts one upload per user model file. Without an upload address or files the run ends at
     * once.
     */
    public void uploadAllUserModelFiles() {
        // The marketing model files in the same folder have their own upload.
        uploadAll(SystemUtils2.getStringPreference("delSystemsUploadUserModelUrl", ""), getUserModelDir(),
                file -> !UploadingmarketingModelFileManager.isMarketingModelFile(file));
    }

    /** The engine's user model folder, where it keeps the marketing model files too. */
    public static String getUserModelDir() {
        return SystemUtils2.getLangDir(KiboApplication.getInstance()) + "um/";
    }

    /**
     * Sets the next schedule alarm, whether or not every file was sent.
     */
    @Override
    protected void onUploadsDone(boolean allSent) {
        LoggerProvider.getLogger().debug(TAG, "onUploadsDone: scheduling the next upload");
        SystemUtils2.scheduleUploadUserModel();
    }

    @Override
    protected void onFileUploaded(File file, boolean sent) {
        ScoreEvent score = sent ? ScoreEvent.SCORE_KEYBOARD_FILE_SENT : ScoreEvent.SCORE_KEYBOARD_FILE_ERROR_SENT;
        EventManager.getInstance(KiboApplication.getInstance()).trackEvent(EventCategory.GA_CAT_KEYBOARD,
                KeyboardAction.GA_ACT_KEYBOARD_FILE_SENT,
                KeyboardAnalytics.buildEventJson("file", file.getName(), "sent", String.valueOf(sent)),
                KeyboardAnalytics.getEventScore(score));
    }
}
