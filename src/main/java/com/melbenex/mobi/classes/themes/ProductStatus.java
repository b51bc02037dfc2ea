/*
 * Maps each store status text to whether it unlocks the theme. fromString turns stored or server
 * text back into a constant, and falls back to a locked status.
 */
package com.melbenex.mobi.classes.themes;

/**
 * Store status of a product, stored as text in products.product_status and sent by the server as
 * "status" ("free", "buyable", ...). Only FREE and PURCHASED products are unlocked.
 */
public enum ProductStatus {
    FREE("free", LockState.UNLOCKED),
    BUYABLE("buyable", LockState.LOCKED),
    PURCHASED("purchased", LockState.UNLOCKED),
    APP_EXPIRED("app_expired", LockState.LOCKED),
    SHARE_AND_WIN("share_and_win", LockState.LOCKED),
    SOCIAL_MEDIA_LOGIN("social_media_login", LockState.LOCKED);

    private final String value;
    private final LockState lockState;

    ProductStatus(String value, LockState lockState) {
        this.value = value;
        this.lockState = lockState;
    }

    public String getValue() {
        return value;
    }

    public LockState getLockState() {
        return lockState;
    }

    /**
     * Matches the stored text in any case. LocalDataStore.markProductPurchased writes the number 1
     * into the same column, so "1" reads as PURCHASED. Anything else (null, unknown) is BUYABLE, so
     * a theme whose status cannot be read stays locked.
     */
    public static ProductStatus fromString(String value) {
        // For example, " Purchased " trims to "Purchased" and matches the value "purchased"
        // ignoring case. "APP_EXPIRED" matches through the constant name instead.
        if (value != null) {
            String text = value.trim();
            for (ProductStatus status : values()) {
                if (status.value.equalsIgnoreCase(text) || status.name().equalsIgnoreCase(text)) {
                    return status;
                }
            }
            // This is checked only after no name matched. Text such as "2" or "" matches nothing
            // and falls through to BUYABLE.
            if (text.equals("1")) {
                return PURCHASED;
            }
        }
        return BUYABLE;
    }
}
