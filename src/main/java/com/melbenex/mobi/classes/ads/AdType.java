/*
 * Lists the ad kinds; queries match against the upper-case constant name stored for each ad.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Kind of an ad, stored in ads.ad_category by its name (upper case, as the queries compare it).
 * The server's "category" names it in any case; "native" is the default.
 */
public enum AdType {
	NATIVE,
	BANNER,
	INTERSTITIAL
}
