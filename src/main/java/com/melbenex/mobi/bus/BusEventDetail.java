/*
 * A serializable event wrapping a ProcessType selection, fixed at construction.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.core.ProcessType;

import java.io.Serializable;

public class BusEventDetail implements Serializable {

    private ProcessType selection;

    public BusEventDetail(ProcessType selection) {
        this.selection = selection;
    }
}
