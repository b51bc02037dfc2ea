/*
 * Base for a singly linked chain of post-processing stages: append adds a stage at the tail, and
 * runChain runs each stage in order, stopping at the first one that leaves a nonzero progress code
 * on the task.
 */
package com.melbenex.mobi.process;

public abstract class ProcessStage {

    private final int level;
    private ProcessStage next;
    private LogSink listener;

    public ProcessStage(int level, LogSink listener) {
        this.level = level;
        this.next = null;
        this.listener = listener;
    }

    public int getLevel() {
        return level;
    }

    public void append(ProcessStage stage) {
        // Walks recursively to the tail, so stages run in the order they were appended.
        if (this.next == null) this.next = stage;
        else this.next.append(stage);
    }

    // Runs this stage, then passes the task on unless it has failed.
    public void runChain(DownloadManager.DownloadTask task){
        process(task);
        if (task.getProgress().getCode() == 0 && next != null) next.runChain(task);
    }
    protected abstract void process(DownloadManager.DownloadTask task);

     protected void log(String msg) {
        if (listener != null) listener.onMessage(msg);
    }
}
