package com.melbenex.mobi.utils;

/**
 * Marks the screen that holds the share-and-win settings (ActShareAndWin); ActContinueSharing
 * keeps it as the application hands it out.
 */
public interface SettingsStore {
}
