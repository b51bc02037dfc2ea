/*
 * A serializable event carrying a single on/off flag fixed at construction.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventFlag implements Serializable {

    private boolean enabled;

    public BusEventFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
