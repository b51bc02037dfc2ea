package com.melbenex.mobi.views;

import com.melbenex.mobi.classes.news.FeedNavigationItem;

/**
 * Told by a feed navigation item when the user toggles its selection.
 */
public interface FeedNavigationListener {
    void onItemSelectionChanged(FeedNavigationItem item);
}
