/*
 * Carries only the ad, which is fixed once the event is built.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Posted on the bus when a native ad has its content and can be drawn in the feed.
 */
public class AdLoadedEvent {

	private final BaseNativeAd ad;

	public AdLoadedEvent(BaseNativeAd aAd) {
		ad = aAd;
	}

	public BaseNativeAd getAd() {
		return ad;
	}
}
