package com.melbenex.mobi.process;

/**
 * Defines the state of an {@link DownloadManager.DownloadTask}.
 */
public enum TaskState {
    /** The task is executing the precondition */
    PRECONDITION,
    /** The task is downloading the file. */
    DOWNLOADING,
    /** The task is executing the post process */
    POST_PROCESSING;

}
