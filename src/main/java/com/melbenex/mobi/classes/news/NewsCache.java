/*
 * Holds all news loaded from AdNewsDatabase as one time-sorted list shared by the app, and tells
 * registered listeners when it changes. The single instance is built on the first getInstance
 * call, which loads the database at once. After that, a BusEventTextFlag event either reloads from
 * the database (flag true) or only notifies listeners (flag false).
 */
package com.melbenex.mobi.classes.news;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.bus.BusEventTextFlag;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.NewsDbListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * News Cache 
 * 
 * Ads are left out of this cache. Instead, the cache is
 * used as an iterator base for the building of the browsable list (NewsList)
 *
 */

public class NewsCache extends ArrayList<CNews> {
	private static EventManager tracker = null;
	private ArrayList<NewsDbListener> listeners = new ArrayList<NewsDbListener>();

	public static NewsCache getInstance() {
		return NewsCacheHolder.instance;
	}

	private static class NewsCacheHolder {
		private static NewsCache instance = create();

		private static NewsCache create() {
			tracker = EventManager.getInstance(KiboApplication.getInstance());
			NewsCache cache = new NewsCache();
			cache.reload();
			return cache;
		}
	}

	private NewsCache() {
		EventBus.getInstance().register(this);
	}

	public void addListener(NewsDbListener listener) {
		// Duplicates, as judged by equals, are ignored, so a listener is called at most once per
		// notification.
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	public void removeListener(NewsDbListener listener) {
		listeners.remove(listener);
	}

	public void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onChanged();
		}
	}

	public void onEvent(BusEventTextFlag event) {
		LoggerProvider.getLogger().debug("OnEventReceived",
				"ArrayOfNews -> reloading from process " + event.getText());
		if (event.isFlag()) {
			reload();
		} else {
			notifyListeners();
		}
	}

	/**
	 * Clears before adding so entries are never doubled, and sorts before notifying so listeners
	 * see the final order.
	 */
	public synchronized void reload() {
		clear();
		addAll(AdNewsDatabase.getInstance().getNews());
		sort();
		notifyListeners();
	}
	
	public void sort() {
		Collections.sort(this, CNews.timeComparator);		
	}
}
