/*
 * A serializable event carrying one text string; base class for the label and flagged-text events.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventText implements Serializable {

    private String text;

    public BusEventText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
