package com.melbenex.mobi.process;

/**
 * Error record of a task, also used as its progress. Code 0 means no error. Percent defaults to -1
 * and holds an HTTP response code after a failed transfer.
 */
public class DownloadError {

    /** The code is zero if no error */
    private int code;
    /** The for the code */
    private String message;
    /** Available percentage */
    private int percent;

    /**
     * Initializes the progress with a default
     */
    public DownloadError() {
        this.code = 0;
        this.message = "";
        this.percent = -1;
    }

    /**
     * Initializes the error with the code and an empty message
     * @param code the code
     */
    public DownloadError(int code){
        this.code = code;
        this.message = "";
        this.percent = -1;
    }

    /**
     * Initializes the error with the code and description
     * @param code the code
     * @param message the description
     */
    public DownloadError(int code, String message){
        this.code = code;
        this.message = message;
        this.percent = -1;
    }

    /**
     * Get the code of the error
     */
    public int getCode(){
        synchronized (this) {
            return this.code;
        }
    }

    /**
     * Sets the error and message values
     * @param code the code of the error
     * @param message the message description of the error
     */
    public void set(int code, String message) {
        // Leaves percent unchanged.
        synchronized (this) {
            this.code = code;
            this.message = message;   
        }
    }

    /**
     * Get the message of the error
     */
    public String getMessage(){
        synchronized (this) {
            return this.message;
        }
    }

    public int getPercent(){
        synchronized (this) {
            return this.percent;
        }
    }

    public void setPercent(int percent){
        synchronized (this) {
            this.percent = percent;
        }
    }
    
    public boolean isFinished(){
    	// Only codes 5 and 6 count; DownloadManager itself only sets codes 1, 2, 3 and -1.
    	return code==5 || code==6;
    }

}
