/*
 * Names the two places in the feed where a banner can be shown.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Where a banner is shown in the feed.
 */
public enum AdPosition {
	TOP,
	BOTTOM
}
