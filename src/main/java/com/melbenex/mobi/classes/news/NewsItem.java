/*
 * Callbacks for the actions on a feed row, each given the tapped view. The implementer reads the
 * row from that view's tags rather than from arguments.
 */
package com.melbenex.mobi.classes.news;

import android.view.View;

/**
 * Handles taps on a feed row. The tapped view carries the row's data as tags (idNewsItem,
 * idNewsItemView, idSource; an ad image carries its BaseNativeAd as its plain tag).
 */
public interface NewsItem {
    void onOpenLink(View view);

    void onOpenNews(View view);

    void onRemove(View view);

    void onShare(View view);

    void onArchive(View view);

    void onDeleteNo(View view);

    void onDeleteYes(View view);
}
