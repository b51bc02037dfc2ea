/*
 * A serializable bus payload that either holds one key/value pair or delegates every lookup to an
 * EventSource. When a source is set, it takes precedence. Without a source, getValue returns the
 * value only when the key is equal, and null for any other key.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.EventSource;

import java.io.Serializable;

public class BusEventBundle implements Serializable {

    private String key;
    private Object value;
    private EventSource source;

    public BusEventBundle(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public BusEventBundle(EventSource source) {
        this.source = source;
    }

    public String[] getKeys() {
        return source != null ? source.getKeys().toArray(new String[0]) : new String[] { key };
    }

    public boolean hasKey(String key) {
        return source != null ? source.getKeys().contains(key) : this.key.equals(key);
    }

    public Object getValue(String key) {
        return source != null ? source.getValue(key) : this.key.equals(key) ? value : null;
    }

    @Override
    public String toString() {
        return source != null ? source.toString() : key + " : " + value;
    }
}
