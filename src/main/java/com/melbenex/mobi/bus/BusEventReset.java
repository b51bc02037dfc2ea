/*
 * An empty marker event that is not Serializable, so only post can deliver it.
 */
package com.melbenex.mobi.bus;

public class BusEventReset {
}
