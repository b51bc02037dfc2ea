/*
 * Checks that the theme's valid.txt marker exists in its other-storage folder, and when it is
 * missing sets post-processing code 7 on the task, which stops any later stage in the chain.
 */
package com.melbenex.mobi.process;

import android.util.Log;

import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.utils.StorageLocation;

import java.io.File;

public class ValidationStage extends ProcessStage {

    public ValidationStage(int level, LogSink listener) {
        super(level, listener);
    }

    @Override
    protected void process(DownloadManager.DownloadTask task) {
        String dir = ThemePaths.getThemeFilePath(task.getKey(), "valid.txt", StorageLocation.OTHER);
        if (!new File(dir).exists()) {
            markPostProcessing(task);
            Log.d("TVP", task.getProgress().getPercent()+"");
        }
    }

    private void markPostProcessing(DownloadManager.DownloadTask task) {
        task.setProgressStage(TaskState.POST_PROCESSING, 7);
    }
}
