package com.melbenex.mobi.process;

/**
 * Represents a task that will be sent for
 * execution on some listener
 */
public interface TaskAction extends Callback<ProgressListener> {

}
