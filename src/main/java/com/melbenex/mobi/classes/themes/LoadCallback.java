package com.melbenex.mobi.classes.themes;

/**
 * Told by ThemeList when the billing check of the store's themes is over.
 */
public interface LoadCallback {
    /**
     * @param didChange false when billing could not be set up, true once the inventory query
     *                  finished and the prices were applied
     */
    void onLicensesVerified(boolean didChange);
}
