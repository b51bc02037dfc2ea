package com.melbenex.mobi.utils;

/**
 * Progress of an Unzipper run. onProgress(-1) marks the start, later calls carry a percentage;
 * exactly one of onComplete and onError ends the run.
 */
public interface ProgressCallback {
    void onProgress(int progress);

    void onComplete();

    void onError(Exception e);
}
