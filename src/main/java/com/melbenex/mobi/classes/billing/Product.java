/*
 * Holds one product, built either from explicit values or from one entry of a configuration JSON
 * object keyed by product id. After construction only the status and the confirmation change,
 * through their setters. Several getters are aliases that return the same field: getKey and
 * getProductId, getName and getProductName, getStatus and getProductStatus, getExpirationTime and
 * getStatusExpiration. Progress and percentage are filled only by the JSON constructor and stay 0
 * with the other one.
 */
package com.melbenex.mobi.classes.billing;

import org.json.JSONObject;

/**
 * One row of the "products" table: a product the user may own (the keyboard kit, a theme). The
 * status is an int (0 = expired, 1 = purchased, by LocalDataStore.markProductPurchased), the
 * expiration is in seconds since the epoch. A product built from the configuration JSON keeps the
 * keys of its row: name, type, status, next_status, status_expiration, confirmation, google_id.
 */
public class Product {

    private String productId;
    private String productName;
    private int productType;
    private int productStatus;
    private int nextStatus;
    private long statusExpiration;
    private String confirmation;
    private String googleId;
    private int progress;
    private int percentage;

    public Product(String productId, String productName, int productType, int productStatus, int nextStatus,
                   long statusExpiration, String confirmation, String googleId) {
        this.productId = productId;
        this.productName = productName;
        this.productType = productType;
        this.productStatus = productStatus;
        this.nextStatus = nextStatus;
        this.statusExpiration = statusExpiration;
        this.confirmation = confirmation;
        this.googleId = googleId;
    }

    /**
     * A product entry of the getConfiguration answer. A missing confirmation is "-1", the value
     * LocalDataStore.upsertProduct treats as "not confirmed"; a missing status is 0 (expired).
     */
    public Product(String productId, JSONObject json) {
        // Each optX default applies when its key is absent. For example, entry "kit" with
        // {"status":1} gives name "kit", type 0, next status 0, expiration 0, confirmation "-1"
        // and google id null.
        this(productId,
                json.optString("name", productId),
                json.optInt("type", 0),
                json.optInt("status", 0),
                json.optInt("next_status", 0),
                json.optLong("status_expiration", 0L),
                json.optString("confirmation", "-1"),
                json.optString("google_id", null));
        // These two are set after the delegating call because the eight-argument constructor has
        // no parameters for them.
        this.progress = json.optInt("progress", 0);
        this.percentage = json.optInt("percentage", 0);
    }

    public String getProductId() {
        return productId;
    }

    public String getKey() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public int getStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public int getNextStatus() {
        return nextStatus;
    }

    public long getStatusExpiration() {
        return statusExpiration;
    }

    /** Seconds since the epoch. */
    public long getExpirationTime() {
        return statusExpiration;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public String getGoogleId() {
        return googleId;
    }

    /**
     * Readiness of the product's package as sent in the configuration (ThemeSwitcher.isThemeReady
     * wants progress and percentage both 1); 0 when not sent, so an unknown package is not ready.
     */
    public int getProgress() {
        return progress;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * Type, next status, confirmation, progress and percentage are left out, so two products that
     * differ only in those print the same.
     */
    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productStatus=" + productStatus +
                ", statusExpiration=" + statusExpiration +
                ", googleId='" + googleId + '\'' +
                '}';
    }
}
