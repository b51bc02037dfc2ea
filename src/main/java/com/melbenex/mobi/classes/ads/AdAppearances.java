/*
 * Decides whether an ad may show again after a click by comparing the time since its last click
 * with click_interval. The last-click time is cached in count: it is read once from AdNewsDatabase
 * when first needed, unless setCount has already set it.
 */
package com.melbenex.mobi.classes.ads;

import com.melbenex.mobi.database.AdNewsDatabase;

import org.json.JSONObject;

/**
 * How often an ad may appear, from the ad's "appearances": "click_interval" is the time in
 * seconds an ad stays away after the user clicked it (0 or missing: no limit). The count is the
 * time of the ad's last click in ms (0: never clicked), as AdNewsDatabase.loadNativeAds sets it;
 * until it is set it is read from the ad's recorded events.
 */
public class AdAppearances {

	private final String adId;
	private final JSONObject json;
	private final long clickInterval;
	/**
	 * -1 means not read yet; 0 and above are click times.
	 */
	private long count = -1;

	public AdAppearances(String aAdId, JSONObject aJson) {
		adId = aAdId;
		json = aJson;
		clickInterval = aJson.optLong("click_interval", 0L);
	}

	public boolean canAppear() {
		if (clickInterval <= 0)
			return true;
		long lastClick = getCount();
		// Example: with click_interval 60 and a last click 30 s ago, 30000 < 60000, so the ad
		// stays hidden; after 60 s it may appear again.
		return lastClick <= 0 || System.currentTimeMillis() - lastClick >= clickInterval * 1000L;
	}

	public long getCount() {
		if (count < 0) {
			AdNewsDatabase db = AdNewsDatabase.getInstance();
			// Without a database instance, the ad counts as never clicked.
			count = (db != null) ? db.getLastClickTime(adId) : 0L;
		}
		return count;
	}

	public void setCount(long aCount) {
		count = aCount;
	}

	public JSONObject toJson() {
		return json;
	}
}
