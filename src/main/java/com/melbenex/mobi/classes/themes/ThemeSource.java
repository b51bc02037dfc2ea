/*
 * Picks which of the store's two theme lists is meant.
 */
package com.melbenex.mobi.classes.themes;

/**
 * The two lists of the theme store: themes offered for download or purchase, and the user's own.
 */
public enum ThemeSource {
    AVAILABLE,
    MY
}
