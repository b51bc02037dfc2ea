package com.melbenex.mobi.views;

/**
 * Keyboard menu tiles, named by "menuItemId" in the keyboardMenuItems JSON.
 */
public enum MenuItemId {
    HELP,
    FEED,
    SETTINGS,
    STORE,
    AUTOCORRECT,
    PREDICTION,
    LANGUAGES,
    EXTERNAL_VENDOR,
    LITE_BLANK
}
