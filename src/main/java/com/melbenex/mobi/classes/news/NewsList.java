package com.melbenex.mobi.classes.news;

import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.classes.ads.AdCache;
import com.melbenex.mobi.classes.ads.AdIterator;
import com.melbenex.mobi.classes.ads.PriorityItem;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.utils.SystemUtils;

import java.util.ArrayList;

/**
 * Browsable CNews list that includes ads as well
 *
 */

@SuppressWarnings("serial")
public class NewsList extends ArrayList<FeedItemViewFactory> {
	/**
	 * Create News list
	 */
	
	public NewsList(String channelFilter) {
		load(channelFilter);
	}
	
	/**
	 * Merges ads into the news. An ad's getIndex is its slot in the final list, counted over ads
	 * and matching news together. Example: ads at 0 and 3 with news A, B, C, D give ad, A, B, ad,
	 * C, D.
	 */
	private void load(String channelFilter) {
		NewsCache cache = NewsCache.getInstance();
		AdCache adCache = AdCache.INSTANCE;
		
		// prevent cache changes during rebuild
		
		adCache.lockCache();

		try {
			// get iterator for ads of this channel
			
			AdIterator it = adCache.iteratorFor(channelFilter);
			PriorityItem adItem = it.nextHead();
			
			if (!SystemUtils.getBooleanPreference("isAdsOnlyBrand", PrefDefaults.adsOnlyBrand)) {
				// go over news items, and break right before a priority item
				int i = 0;
				int j = 0;
				// The loop ends when the news run out, so ads indexed past the last news item are
				// not placed. nextHead() is dereferenced directly, so the iterator must always return
				// an item.
				while (i < cache.size()) {
					if (adItem.getIndex() == j) {
						// place the priority item
						add(adItem.getAd());
						// get the next item
						adItem = it.nextHead();
						// increment j because we placed something here in j
						j++;
						// check the next priority item before taking a news item
						continue;
					}
					
					// take the news item (although we might not use it...)
					
					CNews news = cache.get(i);
					// keep only news items that match this channel
					if (news.matchesSourceType(channelFilter)) {
						add(news);
						j++;
					}
					i++;
				}				
			} 
			else {
				// No news in this mode. Each index below the stored native ad count is checked
				// once, so ads are placed only if they arrive in increasing index order.
				int j = AdNewsDatabase.getInstance().getNativeAds().size();
						
				for (int i = 0; i < j; i++) {
					if (adItem.getIndex() == i) {
						// place the priority item
						add(adItem.getAd());
						// get the next item
						adItem = it.nextHead();							
					}
				}				
			} 
				
		} // try
		finally {
			// Unlocking in finally keeps the ad cache from staying locked if the rebuild throws.
			adCache.unlockCache();
		}
	}
}
