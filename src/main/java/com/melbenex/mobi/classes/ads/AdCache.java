/*
 * Holds the native ads from the ad database in one bucket per ad type name. Construction and
 * reload rebuild the buckets under a reentrant lock: clear them, refill them through the database
 * callback, then load every bucket. Only reload, which each BusEventPing triggers, posts a
 * BusEventTick afterwards. iteratorFor merges the buckets whose key matches a regex into one
 * stream in ascending priority order.
 */
package com.melbenex.mobi.classes.ads;

import com.melbenex.mobi.bus.BusEventPing;
import com.melbenex.mobi.bus.BusEventTick;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cache of loaded ads, ready to show.
 */

public enum AdCache {
	INSTANCE;
	
	private ArrayList<String> cacheKeys;
	private ArrayList<AdBucket> caches;
	/**
	 * Reentrant, so the same thread may lock again while holding it, as when a caller holding
	 * lockCache calls clear.
	 */
	private Lock lock;
	
	AdCache() {
		cacheKeys = new ArrayList<String>();
		caches = new ArrayList<AdBucket>();
		lock = new ReentrantLock();
		EventBus.getInstance().register(this);
		// Passes false so the first load posts no BusEventTick.
		reloadCache(false);
	}

	public void onEvent(BusEventPing event) {
		reload();
	}
	
	public void lockCache() {
		lock.lock();
	}
	
	public void unlockCache() {
		lock.unlock();
	}
	
	/**
	 * Reloads native ads from database and notifies about it
	 */
	public void reload() {
		reloadCache(true);
	}
	
	/**
	 * Reloads native ads from database; posts a notification when the flag is set
	 */
	private void reloadCache(boolean isOnGuiThread) {
		lockCache();
		LoggerProvider.getLogger().debug("AdsCache", "start reload");
		try {
			clearLists();
			AdNewsDatabase db = AdNewsDatabase.getInstance();
			db.loadNativeAds(new AdLoadCallback<BaseNativeAd>() {
				@Override
				public void onAdLoaded(BaseNativeAd aItem) {
					addAd(aItem);
				}				
			});	
			loadAll();
		} finally {
			unlockCache();
			// Inside finally, so the tick is posted even when the reload throws, and only after
			// the lock is released.
			if (isOnGuiThread)
				EventBus.getInstance().post(new BusEventTick());
		}
	}

	public void clear() {
		lockCache();
		clearLists();
		unlockCache();
	}

	private void clearLists() {
		cacheKeys.clear();
		caches.clear();
	}
	
	private boolean isMopubKey(String aKey) {
		return "mopub".equalsIgnoreCase(aKey);
	}
	
	/**
	 * cacheKeys and caches are parallel lists: the bucket at index i holds the ads whose type name
	 * equals cacheKeys.get(i), case-sensitively.
	 */
	private void addAd(BaseNativeAd aAd) {
		int i = -1;
		for (i = 0; i < cacheKeys.size(); i++) {
			if (cacheKeys.get(i).equals(aAd.getTypeName())) {
				break;
			}
		}
		// A loop that ran to the end leaves i equal to the size. For keys ["facebook"] and a
		// "startapp" ad, i is 1 here, becomes -1, and the new bucket is then appended at index 1.
		if (i >= cacheKeys.size())
			i = -1;
		if (i < 0) {
			if (!isMopubKey(aAd.getTypeName())) {
				cacheKeys.add(aAd.getTypeName());
				caches.add(new AdBucket(aAd.getTypeName()));
				i = cacheKeys.size()-1;
			}
		}
		if (i >= 0) //ads with key "mopub" are not cached
			caches.get(i).add(aAd);
	}
	
	private void loadAll() {
		for (AdBucket b : caches)
			b.load();
	}

	public void flushAll() {
		lockCache();
		for (AdBucket b : caches) {
			b.flush();
		}
		unlockCache();
	}

	public AdIterator iteratorFor(String aMask) {
		return new AdCacheIterator(aMask);
	}
	
	class AdCacheIterator implements AdIterator {
		
		private ArrayList<AdIterator> iterators;
		private ArrayList<PriorityItem<BaseNativeAd>> heads;
		private int lastPriority;
		
		public AdCacheIterator() {
			lastPriority = -1;
			iterators = new ArrayList<AdIterator>();
			heads = new ArrayList<PriorityItem<BaseNativeAd>>();
			for (AdBucket b : caches) {
				AdIterator iter = b.adIterator();
				iterators.add(iter);
				heads.add(iter.nextHead());
			}
		}
		
		public AdCacheIterator(String aMask) {
			lastPriority = -1;
			iterators = new ArrayList<AdIterator>();
			heads = new ArrayList<PriorityItem<BaseNativeAd>>();
			for (AdBucket b : caches) {
				String bucketKey = String.valueOf(b.getKey());
				// The mask is a regular expression that must match the whole key, so "face.*"
				// selects "facebook" but "face" does not.
				if (bucketKey.matches(aMask)) {
					AdIterator iter = b.adIterator();
					iterators.add(iter);
					heads.add(iter.nextHead());
				}
			}
		}
		
		@Override
		public PriorityItem<BaseNativeAd> nextHead() {
			PriorityItem<BaseNativeAd> result;
			int bestIndex = -1;
			int bestRemains = -1;
			for (int i = 0; i < heads.size(); i++) {
				PriorityItem<BaseNativeAd> pi = heads.get(i);
				int remains = pi.getPriority();
				// A negative priority marks an exhausted bucket; strict < means ties go to the
				// earliest bucket.
				if ((remains >= 0) && ((bestRemains < 0) || (remains < bestRemains))) {
					bestIndex = i;
					bestRemains = remains;
				}
			}
			if (bestRemains < 0)
				result = new PriorityItem<BaseNativeAd>();
			else {
				// Forces strictly increasing priorities. With lastPriority -1 and heads [3, 1],
				// the result gets 1; if that bucket's next head is also 1, it is renumbered 2; the
				// 3 then stays 3.
				lastPriority = (bestRemains > lastPriority) ? bestRemains : (lastPriority+1);
				result = heads.get(bestIndex);
				result.setPriority(lastPriority);
				//next
				heads.set(bestIndex, iterators.get(bestIndex).nextHead());
			}
			return result;		
		}
		
	}

}
