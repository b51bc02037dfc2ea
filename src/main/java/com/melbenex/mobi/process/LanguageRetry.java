/*
 * An immutable snapshot of one languages_retry row at the moment it was read, so later changes to
 * the table do not show through it. getStatus returns the raw step, and callers compare it against
 * the step values themselves, for example 1024 for given up. isDownloading reports the separate
 * in-progress flag.
 */
package com.melbenex.mobi.process;

/**
 * The retry record of one language download, as stored in the languages_retry table: the retry
 * step reached (0 none, 1 waiting for network, 2..6 retry scheduled, 1024 given up) and whether
 * the language is being downloaded now.
 */
public class LanguageRetry {

    /** the language code */
    private final String languageCode;
    /** the retry step reached */
    private final int step;
    /** whether the language is being downloaded now */
    private final boolean downloadingNow;

    /**
     * Creates the retry record
     * @param languageCode the language code
     * @param step the retry step reached
     * @param downloadingNow whether the language is being downloaded now
     */
    public LanguageRetry(String languageCode, int step, boolean downloadingNow) {
        this.languageCode = languageCode;
        this.step = step;
        this.downloadingNow = downloadingNow;
    }

    /**
     * @return the retry step reached, 1024 once the retries were given up
     */
    public int getStatus() {
        return step;
    }

    /**
     * @return true while the language is being downloaded
     */
    public boolean isDownloading() {
        return downloadingNow;
    }
}
