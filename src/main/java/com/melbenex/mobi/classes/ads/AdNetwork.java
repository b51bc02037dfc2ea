/*
 * AdParser upper-cases type_name with Locale.US and looks it up here; a name not listed drops the
 * ad.
 */
package com.melbenex.mobi.classes.ads;

/**
 * The ad network an ad comes from: the server's "type_name", upper-cased. MOPUB ads are only
 * placed by their feed position; the MoPub adapter of the feed loads and draws them.
 */
public enum AdNetwork {
	FACEBOOK,
	GOOGLE,
	STARTAPP,
	IMAGE,
	MOPUB
}
