/*
 * An empty serializable marker event, delivered by its type alone.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventTick implements Serializable {

}
