/*
 * Names the ad events that get recorded; the ordinal, not the name, is what is stored and sent, so
 * reordering would change what saved rows mean.
 */
package com.melbenex.mobi.classes.ads;

/**
 * What happened to an ad. The ordinal is stored in ads_statistics.event_type and sent as
 * "ad_action" by the ad-statistics request, so new values go at the end. NONE is never recorded.
 */
public enum EventType {
	NONE,
	CLICK,
	IMPRESSION,
	LOAD_FAILED
}
