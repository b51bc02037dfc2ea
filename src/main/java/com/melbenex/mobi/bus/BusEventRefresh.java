/*
 * An empty serializable marker event that carries no data, only its type.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;

public class BusEventRefresh implements Serializable {

}
