package com.melbenex.mobi;

import java.io.Serializable;
import java.util.Collection;

/**
 * A set of key/value pairs that a {@link com.melbenex.mobi.bus.BusEventBundle} can carry in place of
 * a single key and value. It travels with the bundle through the bus broadcast, hence Serializable.
 */
public interface EventSource extends Serializable {

    Collection<String> getKeys();

    Object getValue(String key);
}
