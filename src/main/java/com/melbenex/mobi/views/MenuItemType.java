package com.melbenex.mobi.views;

/**
 * Store welcome-screen tiles, named by "menuItemId" in the storeMenuCategories JSON.
 */
public enum MenuItemType {
    THEMES,
    COOL_STUFF
}
