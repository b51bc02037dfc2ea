/*
 * Downloads store themes through DownloadManager using one shared instance, stores them under the
 * themes directory, and skips the work when the database already marks a theme ready. After the
 * download, the unpack stage extracts the archive using the unpack size looked up from the
 * database, and the appended validation stage then checks for the theme's marker file. A
 * successful request sets the database ready flag. The shared listener posts notifications only
 * while the themes screen is hidden, and records analytics events for errors, finished downloads
 * and cancelled downloads.
 */
package com.melbenex.mobi.process;

import android.content.res.Resources;
import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.classes.themes.StoreTheme;
import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.notify.NotificationHelper;
import com.melbenex.mobi.utils.KeyboardAnalytics;

public class ThemeDownloader extends DownloadManager {

    /**
     * The holder class is initialised on the first getInstance call, so the singleton is built
     * lazily, and the JVM class-init lock makes that creation happen once.
     */
    private static class InstanceHolder {

        private static ThemeDownloader instance = new ThemeDownloader();
    }

    public static ThemeDownloader getInstance() {

        return InstanceHolder.instance;
    }

    public ThemeDownloader() {
    }

    private ThemeDownloadListener listener = new ThemeDownloadListener();

    // Analytics :
    private EventManager analytics = EventManager.getInstance(KiboApplication.getInstance());

    @Override
    protected boolean isAvailable(DownloadTask task) {
        // A theme counts as already present when the database ready flag for its key is set;
        // onRequestReady sets the same flag to true.
        return AdNewsDatabase.getInstance().isProductReady(task.getKey());
    }

    @Override
    protected String getDirectory(String url) {
        // Ignores the URL: every theme goes into the one themes directory returned by
        // ThemePaths.ensureThemesDir.
        return ThemePaths.ensureThemesDir();
    }

    @Override
    protected String getDownloadUrl(String url) {
        return super.getDownloadUrl(url);
    }

    /**
     * Level 1 is the key computeExtra checks, and UnpackStage looks up its ArchiveInfo by this
     * level; the log sink discards messages.
     */
    private UnpackStage unpacker = new UnpackStage(
            1,
            new LogSink() {
                @Override
                public void onMessage(String msg) {

                }
            });

    @Override
    protected ProcessStage getPostProcessor(String pkg) {
        // The same stage chain is returned for every package.
        return unpacker;
    }

    {
        // Instance initialisers run in textual order, so this block must stay below the unpacker
        // field; moved above it, unpacker would still be null. ValidationStage never asks for an
        // extra, and its null sink makes log do nothing.
        unpacker.append(new ValidationStage(2, null));
    }

    @Override
    protected void onRequestReady(DownloadTask task) {
        // Marks the theme ready so that isAvailable returns true for the same key on the next
        // request; the returned value is only logged.
        long setResult = AdNewsDatabase.getInstance().setProductReady(task.getKey(), true);

        Log.d("ThemeDownloader", "setProductReady for " + task.getKey() + " => " + setResult);
    }

    @Override
    protected Object computeExtra(int taskId, DownloadTask task) {
        // Level 1 is the unpack stage's level; its ArchiveInfo carries the unpack size stored for
        // the theme id and a timeout of 60.
        if (taskId == 1) {
            int size = AdNewsDatabase.getInstance().getUnpackSize(task.getKey());
            return new ArchiveInfo(size, 60);
        }
        return super.computeExtra(taskId, task);
    }

    /**
     * Same 60 as the ArchiveInfo timeout built in computeExtra.
     */
    protected int getTimeout() {
        return 60;
    }

    @Override
    protected boolean shouldDownloadInBackground(DownloadTask task) {
        // Every theme request is flagged for background download.
        return true;
    }

    @Override
    protected ProgressListener getDefaultListener() {
        return listener;
    }

    private class ThemeDownloadListener implements ProgressListener {

        @Override
        public void onPending(int progressId, String url) {

        }

        @Override
        public void onComplete(int progressId, String url, String statusText) {

        }

        @Override
        public void onProgress(int progressId, String url, int progress) {

        }

        @Override
        public void onError(int errorId, String url, DownloadError error) {

            final StoreTheme theme = ThemePaths.findTheme(url);

            // Notifications are posted only when the themes screen is not visible; the analytics
            // event below is sent either way.
            if (!ActThemes.isThemesVisible()) {
                final Resources res = KiboApplication.getInstance().getResources();
                NotificationHelper.getInstance().showNotification(
                        createNotificationId(),
                        res.getString(AppResources.StringIds.theme_download_failed)
                                + theme.getTitle(),
                        res.getString(AppResources.StringIds.theme_notification_error_text),
                        AppResources.DrawableRes.notification_icon,
                        ActStore.class,
                        null);

            }

            // Analytics :
            if (analytics != null) {
                // The error code is converted to a string for the event JSON, next to the theme
                // id, the title and a failed status.
                analytics.trackEvent(
                        EventCategory.GA_CAT_STORE,
                        StoreAction.GA_ACT_THEME_DOWNLOAD,
                        KeyboardAnalytics.buildEventJson("themeItemId", theme.getThemeId(),
                                "themeItemTitle", theme.getTitle(),
                                "Status", "failed", "errorCode", String.valueOf(error.getCode())),
                        KeyboardAnalytics.getEventScore(
                                ScoreEvent.SCORE_STORE_THEME_DOWNLOAD_ERROR));
            }
        }

        @Override
        public void onFinished(final String url, final String msg) {

            final StoreTheme theme = ThemePaths.findTheme(url);

            // Same visibility rule as onError, but with the finished title string and the success
            // text.
            if (!ActThemes.isThemesVisible()) {
                final Resources res = KiboApplication.getInstance().getResources();
                NotificationHelper.getInstance().showNotification(
                        createNotificationId(),
                        res.getString(AppResources.StringIds.theme_download_finished)
                                + theme.getTitle(),
                        res.getString(AppResources.StringIds.theme_notification_success_text),
                        AppResources.DrawableRes.notification_icon,
                        ActStore.class,
                        null);

            }

            // Analytics :
            if (analytics != null) {
                analytics.trackEvent(
                        EventCategory.GA_CAT_STORE,
                        StoreAction.GA_ACT_THEME_DOWNLOAD,
                        KeyboardAnalytics.buildEventJson("themeItemId", theme.getThemeId(),
                                "themeItemTitle", theme.getTitle(), "Status", "finished"),
                        KeyboardAnalytics.getEventScore(
                                ScoreEvent.SCORE_STORE_THEME_DOWNLOAD_DONE));
            }
        }

        @Override
        public void onCancelled(final String url) {

            // A cancellation only records analytics; no notification is shown.
            final StoreTheme theme = ThemePaths.findTheme(url);

            // Analytics :
            if (analytics != null) {
                analytics.trackEvent(
                        EventCategory.GA_CAT_STORE,
                        StoreAction.GA_ACT_THEME_DOWNLOAD,
                        KeyboardAnalytics.buildEventJson("themeItemId", theme.getThemeId(),
                                "themeItemTitle", theme.getTitle(), "Status", "stopped"),
                        KeyboardAnalytics.getEventScore(
                                ScoreEvent.SCORE_STORE_THEME_DOWNLOAD_CANCEL));
            }

        }

        private int createNotificationId() {

            // Keeps the low 24 bits of the clock, which gives an id from 0 to 16777215 that is
            // never negative; e.g. a clock value of 0x1234567890 yields 0x567890. Ids repeat about
            // every 4.66 hours, and two notifications created in the same millisecond share one
            // id.
            return (int) (System.currentTimeMillis() & 0xFFFFFFL);
        }
    }
}
