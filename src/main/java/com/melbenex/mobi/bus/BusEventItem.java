/*
 * A serializable event wrapping one ProcessType item, so it can travel through the broadcast path
 * of EventBus.send.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.core.ProcessType;

import java.io.Serializable;

public class BusEventItem implements Serializable {

    private ProcessType item;

    public BusEventItem(ProcessType item) {
        this.item = item;
    }

    public ProcessType getItem() {
        return item;
    }
}
