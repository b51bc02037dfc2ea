package com.melbenex.mobi.views;

import com.melbenex.mobi.classes.news.FeedNavigationItem;

/**
 * Told by FeedNavigationCustomView which navigation item the user picked.
 */
public interface FeedBannerListener {
    void onNavigationItemClicked(FeedNavigationItem item);
}
