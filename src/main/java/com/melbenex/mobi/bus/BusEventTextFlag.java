/*
 * A text event with a boolean flag, which defaults to true when the one-argument constructor is
 * used.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventTextFlag extends BusEventText implements Serializable {

    private boolean flag = true;

    public BusEventTextFlag(String text) {
        super(text);
    }

    public BusEventTextFlag(String text, boolean flag) {
        super(text);
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
