/*
 * Collects owned purchases keyed by SKU, in the order they were added.
 */
package com.melbenex.mobi.utils.billing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU, as a billing query reports them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    /**
     * A second purchase with the same SKU replaces the first but keeps its original position in
     * the map.
     */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** The purchase of this SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
