package com.melbenex.mobi.views;

/**
 * Told by FeedBannerCustomView when the user closes the banner.
 */
public interface BannerListener {
    void onBannerClosed();
}
