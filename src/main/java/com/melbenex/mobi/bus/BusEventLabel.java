/*
 * A text event with its own type, so subscribers can register for labels specifically.
 */
package com.melbenex.mobi.bus;

public class BusEventLabel extends BusEventText {

    public BusEventLabel(String text) {
        super(text);
    }

}
