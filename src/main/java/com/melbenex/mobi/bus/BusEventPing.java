/*
 * An empty serializable marker, so it can be sent through the broadcast path.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventPing implements Serializable {
}
