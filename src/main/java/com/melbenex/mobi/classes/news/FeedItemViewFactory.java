/*
 * Contract for building a view for a NewsItem, optionally reusing a convert view, and for
 * decorating RemoteViews.
 */
package com.melbenex.mobi.classes.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

public interface FeedItemViewFactory {
    RemoteViews decorateRemoteViews(RemoteViews aRemoteViews);

    View createView(View aConvertView, NewsItem aNewsItem, ViewGroup aParent);
}
