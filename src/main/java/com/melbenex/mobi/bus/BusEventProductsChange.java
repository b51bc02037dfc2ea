/*
 * An event naming a product that changed. The name is set once and can be read only through
 * toString.
 */
package com.melbenex.mobi.bus;

public class BusEventProductsChange {

    private String mProductName;

    public BusEventProductsChange(String productName) {
        mProductName = productName;
    }

    @Override
    public String toString() {
        return "BusEventProductsChange{" +
                "mProductName='" + mProductName + '\'' +
                '}';
    }
}
