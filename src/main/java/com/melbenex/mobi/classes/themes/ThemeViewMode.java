/*
 * Chooses between the grid layout and the pager layout of the theme list.
 */
package com.melbenex.mobi.classes.themes;

/**
 * How ThemeListAdapter shows its themes: as grid rows or as full pages of the preview pager.
 */
public enum ThemeViewMode {
    LIST,
    PAGER
}
