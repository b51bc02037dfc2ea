/*
 * Carries the previous and the new layout id of a keyboard layout change. Because it is
 * Serializable, it can also travel in a Bundle or an Intent extra.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

/**
 * The active keyboard layout (theme id) changed from oldLayout to newLayout.
 */
public class LayoutChangedEvent implements Serializable {

    private String oldLayout;
    private String newLayout;

    public LayoutChangedEvent(String oldLayout, String newLayout) {
        this.oldLayout = oldLayout;
        this.newLayout = newLayout;
    }

    public String getOldLayout() {
        return oldLayout;
    }

    public String getNewLayout() {
        return newLayout;
    }
}
