/*
 * A serializable event carrying a single name string, set at construction.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventName implements Serializable {

    private String name;

    public BusEventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
