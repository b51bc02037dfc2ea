/*
 * The states a store theme's files can be in on the device.
 */
package com.melbenex.mobi.classes.themes;

/**
 * A store theme's files as StoreTheme sees them: installed, being fetched, or not on the device.
 */
public enum DownloadState {
    DOWNLOADED,
    DOWNLOADING,
    NOT_DOWNLOADED
}
