/*
 * A singleton DownloadManager for marketing model trigger-word files, created by the holder class
 * on the first getInstance. isAvailable reports a task as done when the date in its key equals the
 * date already stored for that language. Every task's files go into one marketing_model folder in
 * the app's files directory.
 */
package com.melbenex.mobi.classes.MarketingModel;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.process.DownloadManager;

import java.io.File;

/**
 * Downloads the trigger-word files of the marketing model. A task's key is
 * "<language>&&&<date>" (GetMarketingModelHandler.combineIds); its files go to
 * <filesDir>/marketing_model/.
 */
public class MarketingModelTriggerWordsLoader extends DownloadManager {

    private static class InstanceHolder {
        private static final MarketingModelTriggerWordsLoader instance = new MarketingModelTriggerWordsLoader();
    }

    public static MarketingModelTriggerWordsLoader getInstance() {
        return InstanceHolder.instance;
    }

    public DownloadTask createTask(String id) {
        return newRequest(id);
    }

    /**
     * The words of this language and date are already stored.
     */
    @Override
    protected boolean isAvailable(DownloadTask task) {
        String[] ids = task.getKey().split("&&&");
        // A key without the separator carries no date, so it always counts as not available.
        if (ids.length < 2) {
            return false;
        }
        return ids[1].equals(AdNewsDatabase.getInstance().getMarketingModelDate(ids[0]));
    }

    @Override
    protected String getDirectory(String key) {
        // The key plays no part in the path: every language shares this folder, and mkdirs creates
        // it on first use.
        File dir = new File(KiboApplication.getInstance().getFilesDir(), "marketing_model");
        dir.mkdirs();
        return dir.getPath();
    }
}
