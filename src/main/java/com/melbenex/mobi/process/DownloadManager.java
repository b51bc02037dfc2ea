package com.melbenex.mobi.process;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.NetworkChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class handles the download life cycle of the url, it allows
 * to check if the url is already downloaded, is on download, or
 * error during the download process. It allow to add a series of stages
 * that can be used to run tasks that depends on the file that is being
 * downloaded. 
 */
public abstract class DownloadManager {

    /** known requests, one for each key and file name */
    private List<DownloadTask> requests;
    /** sends events to the main thread */
    private CallbackHandler handler;

    /**
     * Initializes the downloader
     */
    public DownloadManager() {
        requests = new ArrayList<DownloadTask>();
        // The handler binds to the main looper whichever thread builds the manager, so every
        // dispatched listener callback runs on the main thread.
        handler = new CallbackHandler();
    }

    /**
     * Creates a new request to download the file associated
     * with the provided key
     * @param key the key use to create the file
     * @return the new download request
     */
    public DownloadTask newRequest(String key) {
        // The request is not registered here. It joins the shared list only when fetch, cancel,
        // requestState, or start with a listener passes it through findOrAddRequest.
        return new DownloadTask(this).withKey(key);
    }

    /**
     * Find if there is already a started process with the same key and file name.
     * If not the newRequest will be added to the list of request.
     * @return the provided request if it is the first one, or the one already
     * created if there is any.
     */
    private DownloadTask findOrAddRequest(DownloadTask newRequest) {
        // Lookup and insertion share one lock, so two threads asking for the same key and file
        // name end up with a single shared task. Entries are never removed, so a task and its
        // state live as long as this manager.
        synchronized (requests) {
            DownloadTask found;
            for (int i = 0; i < requests.size(); i++) {
                found  = requests.get(i);
                if (found.equals(newRequest)) {
                    // Only a non-empty url is carried over. Listeners and state stay with the task
                    // already registered, and callers must go on with the returned object.
                    found.mergeFrom(newRequest);
                    return found;
                }
            }
            // Add the new request
            newRequest.init();
            // By this point init has built the state, calling isAvailable once for this key and
            // file name; later lookups reuse that state.
            requests.add(newRequest);
            found = newRequest;
            return found;
        }
    }

    /**
     * returns the maximum progress for the download, commonly 1 or 100
     * @return the maximum progress for the download process
     */
    protected int getMaxProgress() {
        // Scale for the percent computed during download. With 100, a 2048-byte file reports 50
        // after 1024 bytes.
        return 100;
    }

    /**
     * Get the url used to download the key
     * @param key the key of the file to download
     * @return the url
     */
    protected String getDownloadUrl(String key) {
        // Used only when the request carries no url of its own; see getUrl.
        return null;
    }

    /**
     * Get the directory used to download the key
     * @param key the key of the file to download
     * @return the directory where the file will be downloaded
     */
    protected String getDirectory(String key) {
        // Used as the parent directory of the downloaded file whenever the request has no file
        // name. The file itself is named after the last url segment.
        return null;
    }

    /**
     * Get the post processor that will run on the downloaded file
     * @param key the key of the file to download
     * @return get the head of the stages that will be called on the file
     */
    protected ProcessStage getPostProcessor(String key) {
        // The returned stage runs first and the task's own stage is appended to it. A subclass
        // returning the same object for every key shares that chain across downloads.
        return null;
    }

    /**
     * The download should check is the file has already been downloaded
     * and exists on the apps memory, there are scenarios where
     * the file is already exists but it is corrupted, this is
     * the best place to check for that.
     * @param task the task of the file to download
     * @return true if the file is available after the check
     */
    protected abstract boolean isAvailable(DownloadTask task);

    /**
     * The listener that will be executed if no one is registered,
     * the main usage of this is to have a logging handler or
     * a service
     * @return the default listener
     */
    protected ProgressListener getDefaultListener() {
        // Receives every dispatched event before the registered listeners, and clearListeners
        // never removes it.
        return null;
    }


    /**
     * It could be possible to make the download of a
     * file fail depending on the status of the device
     * or context of the app like text fields, etc...
     * @return true if the file can be downloaded in background
     */
    protected boolean shouldDownloadInBackground(DownloadTask task) {
        // Returning false makes fetch report onError at once without a transfer. The status stays
        // NOT_DOWNLOADED from reset, so a later fetch tries again.
        return true;
    }

    /**
     * Returns the state of the current download
     * @return the state of the current download
     */
    private DownloadState stateOf(DownloadTask task) {
        // Registers the task if it is new, which runs isAvailable for it.
        DownloadState result;
        result = findOrAddRequest(task).getState();
        return result;
    }

    /**
     * Add a new listener to a download, once the download is
     * finished any of the listeners will be called
     * @param request the request of the file to download
     * @param listener the listener to add to the process
     */
    private void addListener(DownloadTask request, ProgressListener listener) {
        // Only registers the listener; no download is started.
        request = findOrAddRequest(request);
        request.addListenerInternal(listener);
    }

    /**
     * Download the file associated with the provided request.
     *
     * @param request the request of the file to download
     * @param listener the listener to add to the process
     * @param force force the download even if the file has already
     * been downloaded
     */
    private void fetch(DownloadTask request, ProgressListener listener, boolean force) {
        request = findOrAddRequest(request);
        synchronized (request) {
            DownloadState state = request.getState();
            DownloadStatus currentStatus = state.getStatus();
            // Force matters only for DONE. NOT_DOWNLOADED and any error status restart regardless of
            // force.
            if (currentStatus.isNotDownloaded() || currentStatus.isError() || (force && currentStatus.isDone())) {
                // We need to start the download process
                request.addListenerInternal(listener);
                // The listener is added before reset and startDownload so it also receives the
                // immediate error that startDownload dispatches when offline.
                request.reset();
                request.startDownload();
            } else if (currentStatus.isActive()) {
                // It is being downloaded add to the current set of listeners
                request.addListenerInternal(listener);
            } else {
                // It has finished the download process
                if (listener != null) {
                    // Reached for DONE without force and for CANCELLING, which isActive excludes. This
                    // call runs on the caller's thread, not through the main-thread handler.
                    listener.onComplete(0, request.getKey(), request.getFileName());
                }
            }
        }
    }

    /**
     * Cancel the download of the provided request, if it
     * not active it will be no-op. If there is any listener
     * it will be called
     * @param request the request to cancel
     * @param listener the listener to be call once cancelled
     */
    private void cancelWithListener(DownloadTask request, ProgressListener listener) {
        request = findOrAddRequest(request);
        DownloadState state = request.getState();
        DownloadStatus currentStatus = state.getStatus();
        // A task that is not active, including one already cancelling, is left alone and the
        // listener is not registered.
        if (currentStatus.isActive()) {
            request.addListenerInternal(listener);
            // The background loop checks the flag only before each chunk, so cancellation is
            // noticed at the next read.
            request.markCancelling();
        }
    }

    /**
     * Called when an individual request is ready
     */
    protected void onRequestReady(DownloadTask request) {
        // Do nothing
    }

    /**
     * Extras are used to provided different behavior
     * for the listeners depending on the type of extra
     * necessary like how to handle an error
     * @return the extra
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(int type, DownloadManager.DownloadTask request) {
        Object extra = computeExtra(type, request);
        if (extra == null) {
            return null;
        } else {
            // The cast is unchecked. T is whatever the caller assigns to, and a mismatch surfaces
            // as a ClassCastException at the caller.
            return (T) extra;
        }
    }

    /**
     * Called each time an extra is requested, this method
     * should be overwritten if extras will be used on the
     * class.
     * @param type the type of extra
     * @param request the extra associated the download
     * request
     * @return the extra if any
     */
    protected Object computeExtra(int type, DownloadManager.DownloadTask request) {
        // Null by default, so getExtra returns null for every type.
        return null;
    }

    /**
     * A download task, this class initially have the default values
     * and hold the references of the listeners, it allow to register
     * additional listener, share states between multiples listeners
     * and also cancel the task.
     */
    public class DownloadTask {

        /**
         * Registration and lookup go through this owner, while file name, url, availability and
         * the handler come from the enclosing manager. The two are the same object when the task
         * comes from newRequest.
         */
        private final DownloadManager owner;
        /** key of the file */
        private String key = "";
        /** url of the file */
        private String url = "";
        /** name of the file */
        private String fileName = "";
        /** state of the download */
        private DownloadState state = null;
        /** listeners of the download */
        private List<WeakReference<ProgressListener>> listeners;
        /** Post processor of the file */
        private ProcessStage postProcessor = null;
        /** is cancelled */
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        /** whether the state and listeners still have to be created */
        private boolean needsInit = true;

        public DownloadTask(DownloadManager owner) {
            this.owner = owner;
        }

        /**
         * Returns the owner of this task
         */
        public DownloadManager getOwner() {
            return owner;
        }

        /**
         * Key used to download the file
         * @return key used to download the file
         */
        public String getKey() {
            return key;
        }

        /**
         * The name of the file save to disk
         * @return the name of the file save to disk
         */
        public String getFileName() {
            //  The directory where the file will be saved, default value
            return fileName.isEmpty() ? DownloadManager.this.getDirectory(key) : fileName;
        }

        /**
         * The url that must be used to download the file from the server
         * @return the url that must be used to download the file from the server
         */
        public String getUrl() {
            //  The url the file will be downloaded
            return url.isEmpty() ? DownloadManager.this.getDownloadUrl(key) : url;
        }

        /**
         * The name of the file that it in the downloaded URL
         * @return the name of the file that it in the downloaded URL
         */
        public String getUrlFileName() throws MalformedURLException {
            // URL.getFile keeps any query string, so only the text after the last slash is kept: a
            // path "/packs/en.zip" gives "en.zip". Throws for a malformed url.
            String result = new URL(getUrl()).getFile();
            int lastSlash = result.lastIndexOf("/");
            if (lastSlash > -1) {
                result = result.substring(lastSlash + 1);
            }
            return result;
        }

        /**
         * Restarts the process progress to a empty
         */
        public void reset() {
            // Requires init, because state is null until then. setPercent(0) first moves the
            // status to DOWNLOADING, and the following setStatus overwrites it with NOT_DOWNLOADED
            // and clears the error code.
            state.setPercent(0);
            state.setStatus(DownloadStatus.NOT_DOWNLOADED);
            state.reportStageMessage(TaskState.DOWNLOADING, 0, "");
            // Cleared so the next background run does not see this reused task as cancelled.
            cancelled.set(false);
        }

        /**
         * Merge the values of the other request on to this one
         * @param request the request to merge the values from
         */
        public void mergeFrom(DownloadTask request) {
            // Key and file name already match, so only the url is merged. A null or empty url
            // never overwrites a stored one.
            if (request.url != null && !request.url.isEmpty()) {
                url = request.url;
            }
        }

        /**
         * Retrieves the progress of this action
         * @return the progress of this action
         */
        public DownloadError getProgress() {
            // Returns the shared DownloadError object, which keeps changing as the task runs. Its
            // code is 0 while no error is recorded.
            return state.getProgress();
        }

        /**
         * Sets the download progress
         * @param progress
         */
        public void setProgressStage(TaskState type, int progress) {
            // A non-zero progress is an error code and moves the status to the matching error
            // status.
            state.reportStage(type, progress);
        }

        /**
         * Gets the download state
         * @return the download state
         */
        public DownloadState getState() {
            return state;
        }

        /**
         * Compare requests by key and fileName
         * @param object  Object to "other" against this
         * @return true if key and fileName are the same
         */
        @Override
        public boolean  equals(Object object) {
            // Compares the raw file name field, not getFileName, and ignores case. The url is not
            // part of identity.
            boolean result = false;
            if (object instanceof DownloadTask){
                DownloadTask other = (DownloadTask) object;
                result = (key.equalsIgnoreCase(other.key))
                        && (fileName.equalsIgnoreCase(other.fileName));
            }
            return result;

        }

        /**
         * Sets the key to use to fetch the file
         * @param key the key to use to fetch the file
         * @return this request
         */
        public DownloadTask withKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Sets the url to use to download file
         * @param url the url to use to download file
         * @return this request
         */
        public DownloadTask withUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Marks this request as done
         */
        public void markDone() {
            // Setting a non-error status also clears the error code to 0.
            state.setStatus(DownloadStatus.DONE);
        }

        /**
         * Get the head of the post processor
         * @return get the head of the post processor
         */
        public ProcessStage getPostProcessor() {
            return postProcessor;
        }

        /**
         * Fetch this process
         * @param listener the listener
         * @param force whether this is a forced download
         */
        public void fetch(ProgressListener listener, boolean force) {
            owner.fetch(this, listener, force);
        }

        /**
         * Get the download state for this request
         * @return the download state for this request
         */
        public DownloadState requestState() {
            // Registers this task if needed and returns the state of the shared task, which may be
            // a different object equal to this one.
            return owner.stateOf(this);
        }

        /**
         * Cancel this download
         * @param listener the listener
         */
        public void cancel(ProgressListener listener) {
            // Has an effect only while the shared task is active.
            owner.cancelWithListener(this, listener);
        }

        /**
         * Marks this request as cancelling,
         * this will be handled by AsyncTasks
         * to prevent new messages to being
         * posted to the listeners
         */
        private void markCancelling() {
            // setStatus also clears the error code, so the post-execute step sees code 0 with
            // CANCELLING and reports onCancelled.
            state.setStatus(DownloadStatus.CANCELLING);
            cancelled.set(true);
        }

        /**
         * Find out if this request is cancelled
         * @return true if it is cancelled
         */
        public boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * Initializes the status and additional
         * variables of this request
         */
        private void init() {
            // Runs at most once. Until then state and listeners are null, so reset, getProgress,
            // dispatch and listener registration must not be called.
            if (needsInit) {
                // Mark as init
                needsInit = false;
                //  The state of this download
                state = new DownloadState(DownloadManager.this.isAvailable(this));
                // Holds the current listener for the download
                listeners = new ArrayList<WeakReference<ProgressListener>>();
            }
        }

        /**
         * Add a new listener to the request
         * @param listener the listener to add
         */
        private void addListenerInternal(ProgressListener listener) {
            // Do not add null listeners
            if (listener == null) {
                return;
            }
            // Add call back assert that it is not added
            synchronized (listeners) {
                // Do not add the listener if it already exists
                for (WeakReference<ProgressListener> item : listeners) {
                    // Duplicates are found by identity. Listeners are held weakly, so the caller
                    // has to keep its own reference, or a collected listener is skipped silently.
                    if (item.get() == listener) {
                        return;
                    }
                }
                // Add the listener as a weak reference
                listeners.add(new WeakReference<ProgressListener>(listener));
            }
        }

        /**
         * Starts the process with the listener
         * @param listener the listener
         */
        public void start(ProgressListener listener) {
            // Only attaches the listener to the registered task and starts no download. A null
            // listener leaves the task unregistered.
            if (listener != null) {
                owner.addListener(this, listener);
            }
        }

        /**
         * Remove all the listeners from this task that
         * the listener that belongs to the task
         */
        private void clearListeners() {
            // Only registered listeners are removed. The default listener and messages already
            // posted to the handler are unaffected.
            synchronized (listeners) {
                listeners.clear();
            }
        }

        /**
         * Helper to download a file
         */
        private void startDownload() {
            NetworkChecker networkChecker = NetworkChecker.getInstance();
            if (networkChecker.isConnected()) {
                // check if we need to download in background
                if (DownloadManager.this.shouldDownloadInBackground(this)) {
                    // Moves the status to DOWNLOADING before the background work begins.
                    state.setPercent(0);
                    DownloadAsyncTask dt = new DownloadAsyncTask();
                    // Each start creates a new AsyncTask. The thread pool executor lets several
                    // downloads run in parallel instead of queuing on the serial executor.
                    dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
                } else {
                    // An immediate error
                    dispatch(new TaskAction() {
                        public void accept(ProgressListener listener) {
                            // The listener receives the current error, whose code is 0 right after
                            // reset.
                            listener.onError(0, key, getProgress());
                        }
                    });
                }
            } else { // disconnected States
                // Error code 2 on the downloading stage sets DOWNLOADING_ERROR, so the next fetch
                // restarts the task.
                setProgressStage(TaskState.DOWNLOADING, 2);
                dispatch(new TaskAction() {
                    public void accept(ProgressListener listener) {
                        listener.onError(0, key, getProgress());
                    }
                });

            }
        }

        /**
         * Send all the listeners to the provided action, each
         * listener will call the action.
         * @param action the action to
         */
        public void dispatch(TaskAction action) {
            // The default listener comes first, then every registered listener still reachable.
            // Each call is posted to the main thread, so it runs after this method returns and may
            // see a later state.
            ProgressListener listener;
            listener = DownloadManager.this.getDefaultListener();
            if (listener != null) {
                handler.sendCallback(action, listener);
            }
            synchronized (listeners) {
                for (WeakReference<ProgressListener> ref : listeners) {
                    listener = ref.get();
                    if (listener != null) {
                        handler.sendCallback(action, listener);
                    }
                }
            }
        }

    }

    /**
     * Runs one transfer per execution. doInBackground records outcomes only in the task state, and
     * the main-thread callbacks read them back from there.
     */
    private class DownloadAsyncTask extends AsyncTask<DownloadTask, Integer, Object> {
        private DownloadTask task;
        private final static String TAG = "Downloader";
        private final static String TAG_TASK = "DownloaderTask";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(DownloadTask... tasks) {
            // Kept in a field because onProgressUpdate and onPostExecute read it.
            task = tasks[0];
            URL url;
            String urlFile;
            try {
                url = new URL(task.getUrl());
                urlFile = task.getUrlFileName();
            } catch (MalformedURLException ex) {
                LogUtils.logException(TAG, ex);
                // Error code 1 marks a url that could not be parsed; onPostExecute then reports
                // onError.
                task.setProgressStage(TaskState.DOWNLOADING, 1);
                return null;
            }

            // Resets the percent and, while no error code is set, moves the status to DOWNLOADING
            // before the first progress event reports 0.
            task.getState().setPercent(0);
            // Called without values; onProgressUpdate reads the percent from the task state.
            publishProgress();
            
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                // Connect
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read time out after 1000 ms. A longer stall ends as an
                // IOException, recorded as code 3.
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(1000);
                conn.connect();
                // Define InputStreams to read from the URLConnection.
                int length = conn.getContentLength();
                // The file goes into the directory returned by getFileName, named after the last
                // url segment. An existing file with that name is overwritten.
                fos = new FileOutputStream(new File(task.getFileName(), urlFile));
                InputStream inputStream = conn.getInputStream();

                byte[] buffer = new byte[1024];
                int read;
                // Starting at -2 delays the first report until the percent exceeds 8. An unknown
                // length gives -1, which never passes that threshold, so listeners then only see
                // the initial 0.
                int percent = -2;
                int previousPercent = percent;
                int downloadedLength = 0;
                while ((read = inputStream.read(buffer)) > 0) {
                    // Checked before each chunk is written. The partly written file is left on
                    // disk.
                    if (task.isCancelled()) {
                        closeStream(fos);
                        return null;
                    }
                    downloadedLength += read;
                    LoggerProvider.getLogger().debug(TAG_TASK, "downloadedLength = " + downloadedLength);
                    if (length > 0) {
                        // Integer arithmetic: with max 100 and a 1000-byte length, 95 bytes give
                        // 9, which triggers the first report.
                        percent = (int) (((long) getMaxProgress() * downloadedLength) / length);

                    } else {
                        percent = -1;
                    }
                    // Reports only when the percent rises more than 10 above the last reported
                    // value, for example 9 and then anything above 19.
                    if (percent > (previousPercent + 10)) { // 10% when report the progress
                        previousPercent = percent;
                        // Call back with the new progres
                        task.state.setPercent(percent);
                        publishProgress();
                    }

                    fos.write(buffer, 0, read);
                }
                // A non-error status clears the error code. onComplete goes out before
                // post-processing starts.
                task.getState().setStatus(DownloadStatus.DOWNLOADED);
                task.dispatch(new TaskAction() {

                    public void accept(ProgressListener listener) {
                        listener.onComplete(0, task.getKey(), task.getFileName());
                    }
                });
                LoggerProvider.getLogger().debug(TAG_TASK, "finished downloading");
            } catch (ProtocolException pe) {
                // ProtocolException is caught before IOException because it is a subclass and
                // would otherwise be recorded as code 3. The error's percent carries the HTTP
                // response code, or -1.
                task.setProgressStage(TaskState.DOWNLOADING, 2);
                task.getState().getProgress().setPercent(getResponseCode(conn));
                LoggerProvider.getLogger().debug(TAG_TASK, "ProtocolException");
            } catch (IOException e) {
                task.setProgressStage(TaskState.DOWNLOADING, 3);
                task.getState().getProgress().setPercent(getResponseCode(conn));
                LoggerProvider.getLogger().debug(TAG_TASK, "IOException");
            } catch (Exception e) {
                // Any other exception is recorded as code -1.
                task.setProgressStage(TaskState.DOWNLOADING, -1);
                task.getState().getProgress().setPercent(getResponseCode(conn));
                LoggerProvider.getLogger().debug(TAG_TASK, "Exception");
            } finally {
                // Runs on every path, including the cancellation return, where the stream is
                // already closed and closing again does nothing.
                closeStream(fos);
                if (conn != null) {
                    conn.disconnect(); 
                }
                LoggerProvider.getLogger().debug(TAG_TASK, "finally");
            }

            // Process the post process if it has option
            if (task.state.getStatus() == DownloadStatus.DOWNLOADED) {
                // Post-processing runs on this background thread and only while the status is
                // still DOWNLOADED. An error or a cancel recorded meanwhile skips it.
                postProcess();
            }
            return null;
        }
        
        /**
         * Will return the response code
         * @param conn
         * @return the response code
         */
        private int getResponseCode(HttpURLConnection conn){
        	// Asking for the code may contact the server again. Any IOException yields -1, as does
        	// a null connection.
        	int result = -1;
        	try {
        		if(conn != null){
        			result = conn.getResponseCode();
        		}
			} catch (IOException e) {
				LogUtils.logException(TAG, e);
			}
        	
        	return result;
        }

        /**
         * Will try to close if it is not null and handle the error if null
         * @param fos stream to close
         */
        private void closeStream(FileOutputStream fos) {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    // A close failure after cancellation is ignored so the cancel is not turned
                    // into an error.
                    if (!task.isCancelled()){
                        task.setProgressStage(TaskState.DOWNLOADING, 3);
                    }
                }
            }
        }

        /**
         * Executes the post processor process
         */
        private void postProcess() {
            // The manager's stage heads the chain and the task's stage is appended to it; append
            // changes that stage object in place.
            ProcessStage postProcessor = getPostProcessor(task.getKey());
            // If it is null set the default
            if (postProcessor == null) {
                // With no manager stage, the task's own stage is used alone.
                postProcessor = task.getPostProcessor();
            } else {
                // Append the result
                postProcessor.append(task.getPostProcessor());
            }
            if (postProcessor != null) {
                // Goes through requestState so the status lands on the registered task's state.
                task.requestState().setStatus(DownloadStatus.POST_PROCESSING);
                postProcessor.runChain(task);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread. The percent is read from state because publishProgress
            // passes no values.
            final int percent = task.state.getPercent();
            task.dispatch(new TaskAction() {

                public void accept(ProgressListener listener) {

                    // A negative percent means the total length is unknown.
                    if (percent >= 0) {
                        listener.onProgress(0, task.getKey(), percent);
                    } else {
                        listener.onPending(0, task.getKey());
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(Object result) {
            // Status and error are captured once here, so every posted listener call sees the same
            // outcome.
            final DownloadStatus status = task.getState().getStatus();
            final DownloadError error = task.getProgress();
            if (error.getCode() == 0){
                if (status == DownloadStatus.CANCELLING) {
                    // A cancelled transfer returns to NOT_DOWNLOADED, so a later fetch starts
                    // over.
                    task.reset();
                } else {
                    // On success the order is DONE, then the subclass hook, then onFinished on all
                    // listeners.
                    task.markDone();
                    onRequestReady(task);
                }
            }
            task.dispatch(new TaskAction() {

                public void accept(ProgressListener listener) {
                    if (error.getCode() == 0){
                        if (status == DownloadStatus.CANCELLING) {
                            listener.onCancelled(task.getKey());
                        } else {
                            listener.onFinished(task.getKey(), task.getFileName());
                        }
                        
                    } else {
                        // Listeners get the shared DownloadError, whose percent holds the HTTP
                        // response code when one was available.
                        listener.onError(0, task.getKey(), error);
                    }
                }
            });
            // Clearing is safe here because every callback was already posted with its own
            // listener reference.
            task.clearListeners();
        }
    }

    /**
     * Handler used to send messages to the main
     * thread and execute listeners from the main
     * thread context
     */
    public static class CallbackHandler extends  Handler {

        /** The create a handler for callbacks */
        public CallbackHandler() {
            // Bound to the main looper, so callbacks run there whatever thread constructs the
            // handler or sends to it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Run the action on the listener
                    CallbackMessage obj = (CallbackMessage) msg.obj;
                    // Falling through to default only breaks. Code 1 is the only message this
                    // handler sends.
                    obj.action.accept(obj.listener);
                }
                default:
                    break;
            }
        }

        /**
         * Send the provided listener to the provided callbackAction
         * @param action the action
         * @param listener the listener
         */
        public void sendCallback(TaskAction action, ProgressListener listener) {
            // The message holds strong references to the action and the listener until it is
            // handled.
            obtainMessage(1, new CallbackMessage(action, listener)).sendToTarget();
        }

    }

    /**
     * Holds the reference of the action and the listener
     * to be executed
     */
    public static class CallbackMessage {
        /** The action the action to execute **/
        TaskAction action;
        /** The listener to execute se action */
        ProgressListener listener;

        /**
         * Create the new message to execute
         * @param action the action
         * @param listener the listener
         */
        public CallbackMessage(TaskAction action, ProgressListener listener) {
            this.action = action;
            this.listener = listener;
        }

    }

}
