/*
 * A serializable event wrapping the chosen ProcessType item, fixed at construction.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.core.ProcessType;

import java.io.Serializable;

public class BusEventSelection implements Serializable {

    private ProcessType item;

    public BusEventSelection(ProcessType item) {
        this.item = item;
    }

    public ProcessType getItem() {
        return item;
    }
}
