package com.melbenex.mobi.process;

/**
 * DownloadManager posts callbacks to the main thread, except the immediate onComplete from fetch,
 * which runs on the caller's thread. It always passes 0 as status and holds listeners only weakly.
 * onComplete follows the transfer; onFinished follows post-processing.
 */
public interface ProgressListener {

    /**
     * Will be executed when the percentage of a file that
     * is being downloaded is not known
     * @param status the status of the process
     * @param key the key of the file
     */
    public void onPending(int status, String key);

    /**
     * Will be executed when there is a new percentage associated
     * to a file that is being downloaded
     * @param status the status of the process
     * @param key the key of the file
     * @param value the percentage of the downloaded status
     */
    public void onProgress(int status, String key, int value);

    /**
     * Will be call when an error occurs
     * @param status the status of the process
     * @param key the key of the file
     */
    public void onError(int status, String key, DownloadError error);

    /**
     * Will be executed when an action finished without error,
     * the status only define possible extra values that can be
     * easy coded
     * @param status the status of the process
     * @param key the key of the file
     * @param fileName the name of the file associated with this request
     */
    public void onComplete(int status, String key, String fileName);

    /**
     * Will be executed when the action has been cancelled
     * @param key the key of the file
     */
    public void onCancelled(String key);
    
    /**
     * Will be executed when the action has been finished
     * @param key the key of the file
     * @param fileName the name of the file associated with this request
     */
    public void onFinished(String key, String fileName);
}
