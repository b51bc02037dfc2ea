/*
 * AdParams.matchesEvent matches these names against an interstitial's position_name, ignoring
 * case.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Moments at which an interstitial may be shown.
 */
public enum AdEvent {
	BEFORE_NEWS_ITEM_START,
	ON_FEED_CATEGORY_SELECTION_CHANGED
}
