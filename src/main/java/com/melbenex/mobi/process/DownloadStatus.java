package com.melbenex.mobi.process;

/**
 * Only the three error values satisfy isError, and only DONE satisfies isDone. NOT_DOWNLOADED,
 * CANCELLING and DONE are not active, which decides how fetch and cancel treat a task.
 */
public enum DownloadStatus {
    // The precondition failed
    PRECONDITION_ERROR,
    // The file has not been downloaded
    NOT_DOWNLOADED,
    // The file is being downloaded
    DOWNLOADING,
    // The file has been downloaded
    DOWNLOADED,
    // An error occurred during the download
    // phase
    DOWNLOADING_ERROR,
    // The file is being processed
    POST_PROCESSING,
    // The post processing is over, this
    // is only relevant for cases where we
    // chain processes
    POST_PROCESSING_DONE,
    // The process that run on post processing
    // finished with an error
    POST_PROCESSING_ERROR,
    // It is currently being cancelled
    CANCELLING,
    // The file finished all the download process
    DONE;

    /**
     * Check if this status relates to an error
     * @return true if this status relates to an error
     */
    public boolean isError(){
        return this == PRECONDITION_ERROR
                || this == DOWNLOADING_ERROR
                || this == POST_PROCESSING_ERROR;
    }

    /**
     * Check if this we are completet the process
     * @return true if completet the process
     */
    public boolean isDone(){
        return this == DONE;
    }

    /**
     * Check this file has not been downloaded
     * @return  true if this file has not been downloaded
     */
    public boolean isNotDownloaded(){
        return this == NOT_DOWNLOADED;
    }

    /**
     * Check if the current status is in between started and ended
     * @return true if active
     */
    public boolean isActive() {
        // CANCELLING is excluded, so a second cancel does nothing and a fetch during cancellation
        // reports completion.
        return this == DOWNLOADING || this == DOWNLOADED
                || this == POST_PROCESSING || this == POST_PROCESSING_DONE;
    }
}
