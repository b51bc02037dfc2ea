/*
 * An event carrying one string id. It is not Serializable, so only post, not send, can deliver it.
 */
package com.melbenex.mobi.bus;

public class BusEventId {

    private String id;

    public BusEventId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
