/*
 * Reads an ad's params once, at construction, and answers placement questions: the native feed
 * slot, the banner position, and whether the ad matches a requested position or event.
 */
package com.melbenex.mobi.classes.ads;

import org.json.JSONObject;

/**
 * Placement of an ad, from the ad's "params": "position" is a native ad's slot in the feed list
 * (-1 when not given); "position_name" names where a banner goes (an AdPosition, default
 * BaseAd.defaultPosition) or the AdEvent that shows an interstitial.
 */
public class AdParams {

	private final JSONObject json;
	private final int position;
	private final String positionName;

	public AdParams(JSONObject aJson) {
		json = aJson;
		position = aJson.optInt("position", -1);
		// The null fallback leaves positionName null when the key is missing.
		positionName = aJson.optString("position_name", null);
	}

	public int getPosition() {
		return position;
	}

	/** Null when the params name no position. */
	public String getPositionName() {
		return positionName;
	}

	public AdPosition getAdPosition() {
		for (AdPosition p : AdPosition.values()) {
			if (p.name().equalsIgnoreCase(positionName))
				return p;
		}
		// A missing or unknown name falls back to BaseAd.defaultPosition, so such a banner still
		// gets a place.
		return BaseAd.defaultPosition;
	}

	/**
	 * A banner matches the position it is asked for; an interstitial matches the event named by
	 * position_name.
	 */
	public boolean matchesEvent(Enum aEvent) {
		if (aEvent instanceof AdPosition)
			return getAdPosition() == aEvent;
		// Example: position_name "before_news_item_start" matches AdEvent.BEFORE_NEWS_ITEM_START.
		// A null name matches no event, because equalsIgnoreCase(null) is false.
		return aEvent.name().equalsIgnoreCase(positionName);
	}

	public JSONObject toJson() {
		return json;
	}
}
