package com.melbenex.mobi.process;

/**
 * LanguageDownloader's sink reports each message as an unzip-failure analytics event.
 */
public interface LogSink {
    /**
     * Receives a message
     * @param message the message
     */
    public void onMessage(String message);

}
