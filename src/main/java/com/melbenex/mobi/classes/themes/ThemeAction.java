/*
 * One edit to a theme, given the theme list that holds it.
 */
package com.melbenex.mobi.classes.themes;

/**
 * A change ThemeListAdapter.updateTheme applies to one theme of its data source.
 */
public interface ThemeAction {
    void apply(StoreTheme theme, ThemeList themes);
}
