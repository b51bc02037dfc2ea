/*
 * Keeps one key's native ads in a list guarded by the bucket's lock. load and adIterator work on a
 * copy taken under that lock, so ads can be added or flushed while they run. adIterator builds its
 * list once, so ads that finish loading later only appear in the next iterator.
 */
package com.melbenex.mobi.classes.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The native ads of one key (an ad network's type name) in AdCache. Its iterator gives, in
 * feed-slot order, the ads that are loaded and may show now (active, conditions met, allowed to
 * appear) and have a slot (position >= 0).
 */
class AdBucket {

	private final String key;
	private final ArrayList<BaseNativeAd> ads = new ArrayList<BaseNativeAd>();

	AdBucket(String aKey) {
		key = aKey;
	}

	public Object getKey() {
		return key;
	}

	public synchronized void add(BaseNativeAd aAd) {
		ads.add(aAd);
	}

	/** Starts loading every ad that may show now. */
	public void load() {
		for (BaseNativeAd ad : snapshot()) {
			// A score of 0 marks an ad that may show now; ads with any other score are not loaded.
			if (ad.getScore() == 0)
				ad.ensureLoaded();
		}
	}

	/** Releases the ads; the bucket is empty until the cache is reloaded. */
	public synchronized void flush() {
		ads.clear();
	}

	public AdIterator adIterator() {
		final List<BaseNativeAd> ready = new ArrayList<BaseNativeAd>();
		for (BaseNativeAd ad : snapshot()) {
			if (ad.isLoaded() && ad.getPosition() >= 0 && ad.getScore() == 0)
				ready.add(ad);
		}
		// Sorting by feed slot makes nextHead hand out ads in ascending position. Collections.sort
		// is stable, so ads with equal positions keep their list order.
		Collections.sort(ready, new Comparator<BaseNativeAd>() {
			@Override
			public int compare(BaseNativeAd a, BaseNativeAd b) {
				return Integer.compare(a.getPosition(), b.getPosition());
			}
		});
		return new AdIterator() {
			private int next = 0;

			@Override
			public PriorityItem<BaseNativeAd> nextHead() {
				// Past the last ad, it returns an empty item, as AdIterator requires.
				if (next >= ready.size())
					return new PriorityItem<BaseNativeAd>();
				BaseNativeAd ad = ready.get(next++);
				// The ad's feed slot doubles as the item's priority.
				return new PriorityItem<BaseNativeAd>(ad, ad.getPosition());
			}
		};
	}

	private synchronized List<BaseNativeAd> snapshot() {
		return new ArrayList<BaseNativeAd>(ads);
	}
}
