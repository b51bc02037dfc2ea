/*
 * A serializable event reporting a titled task's progress as START, DONE or ERROR. Only the title
 * has a getter.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventProgress implements Serializable {

    public enum Status {
        START, DONE, ERROR;
    }

    private final String title;
    private final Status status;

    public BusEventProgress(String title, Status status) {
        this.title = title;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }
}
