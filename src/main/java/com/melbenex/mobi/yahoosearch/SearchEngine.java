package com.melbenex.mobi.yahoosearch;

/**
 * Search verticals the user can pick for the search screen; their names are stored in the
 * "multi_tabs_selection" preference.
 */
public enum SearchEngine {
    WEB,
    IMAGE,
    VIDEO
}
