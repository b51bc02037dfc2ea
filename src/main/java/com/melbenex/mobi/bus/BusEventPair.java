/*
 * A serializable event carrying a ProcessType item together with a FlagPair of settings. Both are
 * fixed at construction and exposed by getters.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.settings.FlagPair;

import java.io.Serializable;

public class BusEventPair implements Serializable {

    private ProcessType item;
    private FlagPair settings;

    public BusEventPair(ProcessType item, FlagPair settings) {
        this.item = item;
        this.settings = settings;
    }

    public ProcessType getItem() {
        return item;
    }

    public FlagPair getSettings() {
        return settings;
    }
}
