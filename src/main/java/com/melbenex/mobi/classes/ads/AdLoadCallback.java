/*
 * Typed by the ad class the caller expects, so one interface serves every kind of ad.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Receives each ad read from the database.
 */
public interface AdLoadCallback<T> {
	void onAdLoaded(T aAd);
}
