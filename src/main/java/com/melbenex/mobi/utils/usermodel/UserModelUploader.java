package com.melbenex.mobi.utils.usermodel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.UploadFileFilter;
import com.melbenex.mobi.utils.network.FileUploader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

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

    private int pendingUploads = 0;

    /**
     * FileUploader reads at most 20 MiB and skips bigger files without telling the listeners, so
     * they are left out here.
     */
    private final UploadFileFilter filter = new UploadFileFilter() {
        @Override
        public boolean acceptFile(File file) {
            return file.isFile() && file.length() > 0 && file.length() <= 20 * 1024 * 1024;
        }
    };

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
    public synchronized void uploadAllUserModelFiles() {
        if (pendingUploads > 0) {
            LoggerProvider.getLogger().debug(TAG, "uploadAllUserModelFiles: " + pendingUploads + " uploads still running");
            return;
        }
        String baseUrl = SystemUtils2.getStringPreference("delSystemsUploadUserModelUrl", "");
        List<File> files = listUploadFiles(getUserModelDir(), filter);
        if (baseUrl.isEmpty() || files.isEmpty()) {
            LoggerProvider.getLogger().debug(TAG, "uploadAllUserModelFiles: nothing to upload, url = '" + baseUrl + "', files = " + files.size());
            onUploadsDone();
            return;
        }
        pendingUploads = files.size();
        for (File file : files) {
            upload(file, new UploadListener(file), new UploadErrorListener(file), true);
        }
    }

    private String getUserModelDir() {
        return SystemUtils2.getLangDir(KiboApplication.getInstance()) + "um/";
    }

    /**
     * Example: base "http://host/um/", device "abc" and file "en.um" give "http://host/um/abc/en.um".
     */
    @Override
    protected String buildUploadUrl(String fileName) {
        String baseUrl = SystemUtils2.getStringPreference("delSystemsUploadUserModelUrl", "");
        String deviceId = DeviceUtils.getDeviceId(KiboApplication.getInstance());
        try {
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(TAG, e);
        }
        return baseUrl + (baseUrl.endsWith("/") ? "" : "/") + deviceId + "/" + fileName;
    }

    /**
     * Sets the next schedule alarm.
     */
    @Override
    protected void onUploadsDone() {
        LoggerProvider.getLogger().debug(TAG, "onUploadsDone: scheduling the next upload");
        SystemUtils2.scheduleUploadUserModel();
    }

    private synchronized void onUploadFinished(File file, boolean sent) {
        ScoreEvent score = sent ? ScoreEvent.SCORE_KEYBOARD_FILE_SENT : ScoreEvent.SCORE_KEYBOARD_FILE_ERROR_SENT;
        EventManager.getInstance(KiboApplication.getInstance()).trackEvent(EventCategory.GA_CAT_KEYBOARD,
                KeyboardAction.GA_ACT_KEYBOARD_FILE_SENT,
                KeyboardAnalytics.buildEventJson("file", file.getName(), "sent", String.valueOf(sent)),
                KeyboardAnalytics.getEventScore(score));
        pendingUploads--;
        if (pendingUploads == 0) {
            onUploadsDone();
        }
    }

    private class UploadListener implements Response.Listener<JSONObject> {
        private final File file;

        UploadListener(File file) {
            this.file = file;
        }

        @Override
        public void onResponse(JSONObject response) {
            LoggerProvider.getLogger().debug(TAG, "uploaded " + file.getName() + ": " + response);
            onUploadFinished(file, true);
        }
    }

    private class UploadErrorListener implements Response.ErrorListener {
        private final File file;

        UploadErrorListener(File file) {
            this.file = file;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LoggerProvider.getLogger().error(TAG, "upload of " + file.getName() + " failed: " + error);
            onUploadFinished(file, false);
        }
    }
}
