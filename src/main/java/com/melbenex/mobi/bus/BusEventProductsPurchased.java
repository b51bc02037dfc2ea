/*
 * An event about a Product purchase: whether it happened just now, and its price string. toString
 * prints the product and the flag but not the price.
 */
package com.melbenex.mobi.bus;

import com.melbenex.mobi.classes.billing.Product;

public class BusEventProductsPurchased {
    private Product mProduct;
    private boolean mIsPurchasedNow;
    private String mPurchasePrice;

    public BusEventProductsPurchased(Product product, boolean isPurchasedNow, String purchasePrice) {
        mProduct = product;
        mIsPurchasedNow = isPurchasedNow;
        mPurchasePrice = purchasePrice;
    }

    @Override
    public String toString() {
        return "BusEventProductsPurchased{" +
                "mProduct=" + mProduct +
                ", mIsPurchasedNow=" + mIsPurchasedNow +
                '}';
    }
}
