/*
 * Supplies the rows of a home-screen widget's news list from the shared NewsCache. loadItems
 * copies up to the configured number of cached news into a private list when the factory is
 * created and on every data-set change, and the host then reads counts, rows and ids from that
 * copy. Every access to the copy is synchronized on the list, so a reload never interleaves with a
 * row read. refreshItems only reloads the cache; a factory sees the new news at its next
 * onDataSetChanged.
 */
package com.melbenex.mobi;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melbenex.mobi.classes.news.CNews;
import com.melbenex.mobi.classes.news.NewsCache;
import com.melbenex.mobi.prefs.TrayPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home-screen widget's news list: the newest news of the news cache, at most
 * "numOfWidgetNewsItems" of them (all when the preference is not set). Each row is
 * R.layout.widget_news_item filled by CNews.decorateRemoteViews, whose fill-in intent is merged
 * into the list's click template.
 */
public class WidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final List<CNews> items = new ArrayList<CNews>();

    public WidgetFactory(Context context) {
        this.context = context;
    }

    /**
     * Reloads the news cache of this process from the database, so the next onDataSetChanged of
     * a factory here sees the news stored since.
     */
    public static void refreshItems() {
        NewsCache.getInstance().reload();
    }

    @Override
    public void onCreate() {
        loadItems();
    }

    @Override
    public void onDataSetChanged() {
        loadItems();
    }

    private void loadItems() {
        // Without the preference, Integer.MAX_VALUE lets the loop run to the end of the cache; a
        // value of 0 gives an empty list.
        int max = TrayPreferences.INSTANCE.getInt("numOfWidgetNewsItems", Integer.MAX_VALUE);
        NewsCache cache = NewsCache.getInstance();
        synchronized (items) {
            items.clear();
            // The cache is sorted newest first.
            for (int i = 0; i < cache.size() && items.size() < max; i++) {
                // Taking items from index 0 upward keeps the newest news when the limit cuts the
                // list.
                items.add(cache.get(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        CNews news;
        synchronized (items) {
            // A position outside a list that a reload has shrunk gets null rather than an
            // IndexOutOfBoundsException.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            news = items.get(position);
        }
        // The row is built outside the lock, so decorateRemoteViews never holds up a reload.
        return news.decorateRemoteViews(new RemoteViews(context.getPackageName(), R.layout.widget_news_item));
    }

    @Override
    public RemoteViews getLoadingView() {
        // null lets the widget host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the one layout widget_news_item.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        synchronized (items) {
            // The news id is the row id, which hasStableIds promises stays with its item. A
            // position past the list falls back to the position itself.
            return position < items.size() ? items.get(position).getNewsId() : position;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
