/*
 * A serializable event pairing a name with a list of strings. The list is stored and returned
 * exactly as given, not copied.
 */
package com.melbenex.mobi.bus;

import java.io.Serializable;
import java.util.ArrayList;

public class BusEventList implements Serializable {

    private String name;
    private ArrayList<String> items;

    public BusEventList(String name, ArrayList<String> items) {
        this.name = name;
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

}
