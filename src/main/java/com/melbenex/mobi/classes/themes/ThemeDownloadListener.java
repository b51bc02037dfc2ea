/*
 * Listener for ThemeListAdapter rows: one call for a tap and one for a theme refreshed after
 * download or install.
 */
package com.melbenex.mobi.classes.themes;

/**
 * Row events of ThemeListAdapter: a row tapped in the available list, and a theme of the list
 * updated after a download or install (BusEventId).
 */
public interface ThemeDownloadListener {
    void onThemeClicked(StoreTheme theme);

    void onThemeUpdated(StoreTheme theme);
}
