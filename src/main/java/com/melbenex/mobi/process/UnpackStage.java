/*
 * Post-processing stage that extracts the downloaded archive into the task's file directory and
 * reports progress, completion or a failure code back to the task's listeners.
 */
package com.melbenex.mobi.process;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.ProgressCallback;
import com.melbenex.mobi.utils.Unzipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public  class UnpackStage extends ProcessStage {

    public UnpackStage(int level, LogSink listener) {
        super(level, listener);
    }

    @Override
    public void process(final DownloadManager.DownloadTask task) {
        int extractSize = 0;
        int timeout = 0;
        // The extra is looked up by this stage's level; when there is none, size and timeout stay
        // 0 and are passed to the unzipper as 0.
        ArchiveInfo info = (ArchiveInfo) task.getOwner().getExtra(getLevel(), task);
        if (info != null) {
            extractSize = info.getSize();
            timeout = info.getTimeout();
        }
        FileInputStream archive;
        try {
            // The archive is the URL's file name inside the task's file directory, and that same
            // directory is the extraction target.
            archive = new FileInputStream(new File(task.getFileName(), task.getUrlFileName()));
        } catch (Exception e) {
            LogUtils.logException("UnpackProcessor", e);
            handleError(e, task);
            return;
        }
        Unzipper.unzip(archive, task.getFileName(), extractSize, timeout, 25, new ProgressCallback() {

            @Override
            public void onProgress(int progress) {
                reportProgress(task, progress);
            }

            @Override
            public void onComplete() {
                reportComplete(task);
            }

            @Override
            public void onError(final Exception e) {

                handleError(e, task);
            }

        });
    }

    private void reportProgress(final DownloadManager.DownloadTask task, final int progress) {
        task.dispatch(new TaskAction() {

            @Override
            public void accept(ProgressListener l) {
                // A progress of -1 signals the start: it calls onPending and leaves the stored
                // progress value untouched.
                if (progress == -1) {
                    l.onPending(getLevel(), task.getKey());
                } else {
                    task.getProgress().setPercent(progress);
                    l.onProgress(getLevel(), task.getKey(), progress);
                }
            }
        });
    }

    private void reportComplete(final DownloadManager.DownloadTask task) {
        task.dispatch(new TaskAction() {

            @Override
            public void accept(ProgressListener l) {
                // Reports 100 before onComplete so listeners see full progress even if the last
                // reported value was lower; the extraction directory is passed as the status text.
                l.onProgress(getLevel(), task.getKey(), 100);
                l.onComplete(getLevel(), task.getKey(), task.getFileName());
            }

        });
    }

    private void handleError( Exception e, final DownloadManager.DownloadTask task) {
        // FileNotFoundException is checked first because it is a subclass of IOException; if the
        // checks were swapped, a missing archive would get code 3 instead of 4. Any nonzero code
        // also stops runChain, so the validation stage is skipped.
        if (e instanceof FileNotFoundException) {
            task.setProgressStage(TaskState.POST_PROCESSING, 4);
            log(e.getMessage());
        } else if (e instanceof IOException) {
            task.setProgressStage(TaskState.POST_PROCESSING, 3);
            log(e.getMessage());
        } else {
            task.setProgressStage(TaskState.POST_PROCESSING, -1);
            log(e.getMessage());
        }
        // The error set above ends the chain; DownloadManager reports it to the listeners once the
        // post-processing returns.
    }
}
