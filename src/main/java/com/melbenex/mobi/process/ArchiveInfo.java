/*
 * An immutable pair of unpack limits handed from ThemeDownloader to the unpack stage. Because it
 * cannot change, the stage always reads the limits it was created with.
 */
package com.melbenex.mobi.process;

/**
 * Arguments of the unpack stage: the expected size of the unpacked content and the time the
 * unzip may take. ThemeDownloader hands one out as the extra of the unpack stage's level.
 */
public class ArchiveInfo {

    /** expected size of the unpacked content */
    private final int size;
    /** time allowed for the unzip */
    private final int timeout;

    /**
     * Creates the unpack arguments
     * @param size the expected size of the unpacked content
     * @param timeout the time allowed for the unzip
     */
    public ArchiveInfo(int size, int timeout) {
        this.size = size;
        this.timeout = timeout;
    }

    /**
     * @return the expected size of the unpacked content
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the time allowed for the unzip
     */
    public int getTimeout() {
        return timeout;
    }
}
