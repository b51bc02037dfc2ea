package com.melbenex.mobi.process;

/**
 * Status, error and percent of one task. Status writes share one lock; the percent field is read
 * and written without it.
 */
public class DownloadState {

    /** The state of the request */
    private DownloadStatus status;
    /** The current progress of the task */
    private DownloadError progress;
    /** The current percent */
    private int percent;
    /** Guards the status */
    private Object lock = new Object();

    /**
    * Initialize the default status
    */
   public DownloadState(boolean isDownloaded) {
       this.progress = new DownloadError();
       synchronized(lock){
           // Starts as DONE when the file is already available, so an unforced fetch reports
           // completion at once.
           this.status = (isDownloaded)? DownloadStatus.DONE : DownloadStatus.NOT_DOWNLOADED; // Use the lock to flush the data
       }
   }

   /**
    * Retrieves the status of the process
    * @return the status of the process
    */
    public DownloadStatus getStatus() {
        synchronized(lock){
            return this.status;
        }
    }

    /**
     * Sets the next download status, a status that is not an
     * error clears the current error
     * @param status the next download status
     */
     public void setStatus(DownloadStatus status){
         synchronized(lock){
             this.status = status;
             // A non-error status resets the error code to 0. The null stage is never read because
             // the code is 0.
             if (!status.isError()) {
                 reportStageMessage(null, 0, "");
             }
         }
     }

    /**
     * Retrieves the progress of this action
     * @return the progress of this action
     */
     public DownloadError getProgress() {
         return this.progress;
     }

     /**
      * Reports and update the values of the download errror
      * @param type the type of task error
      * @param progress the progress
      */
     public void reportStage(TaskState type, int progress) {
         reportStageMessage(type, progress, "");
     }

     /**
      * Reports and update the values of the download errror
      * @param type the type of task error
      * @param progress the progress
      * @param message the error message
      */
     public void reportStageMessage(TaskState type, int progress, String message) {
         this.progress.set(progress, message);
         // Code 0 only stores the message. A non-zero code needs a stage: PRECONDITION keeps the
         // status, the other two switch to their error status, and a null stage would throw.
         if (progress != 0) {
             synchronized(lock){
                switch (type) {
                    case POST_PROCESSING:
                        this.status = DownloadStatus.POST_PROCESSING_ERROR;
                        break;
                    case DOWNLOADING:
                        this.status = DownloadStatus.DOWNLOADING_ERROR;
                        break;
                }
             }
         }
     }

     /**
      * Retrieves the current download percent
      * @return the current download percent
      */
     public int getPercent() {
         return percent;
     }

     /**
      * Sets the current download percent
      * @param percent the current download percent
      */
     public void setPercent(int percent) {
         this.percent = percent;
         synchronized(lock){
             // Leaves an error status in place; the status moves to DOWNLOADING only while no
             // error code is set.
             if (this.progress.getCode() == 0) {
                 this.status = DownloadStatus.DOWNLOADING;
             }
         }
         
     }

}
