/*
 * Turns one ad JSON object into a concrete BaseAd. It rejects entries that lack a required key,
 * maps category and type_name to enums after upper-casing them with Locale.US, and switches on
 * both to pick the class. Any combination without a class is logged and gives null. Native ads
 * exist for every network, banners and interstitials only for Facebook and Google.
 * MoPubPlacementAd is kept in the native list only for its position: it is loaded at once, records
 * itself when shown, and leaves drawing to the feed's MoPub adapter.
 */
package com.melbenex.mobi.classes.ads;

import android.view.View;
import android.widget.RemoteViews;

import com.melbenex.mobi.classes.news.NewsItem;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Builds the ad object for one entry of the server's "ads" list (or a stored ad): its
 * "category" (AdType, default native) and "type_name" (AdNetwork) choose the class.
 */
public class AdParser {

	private static final String TAG = "AdParser";

	/** Keys BaseAd cannot do without (fillJson and calculateScore use them). */
	private static final String[] REQUIRED_KEYS = {"id", "start_time", "end_time", "conditions", "appearances"};

	/**
	 * Returns null for an entry that lacks a required key or names a kind or network no class
	 * serves.
	 */
	public static BaseAd parse(JSONObject aJson) {
		if (aJson == null)
			return null;
		for (String key : REQUIRED_KEYS) {
			if (!aJson.has(key)) {
				LoggerProvider.getLogger().warn(TAG, "ad without \"" + key + "\" skipped: " + aJson);
				return null;
			}
		}
		AdType adType;
		AdNetwork network;
		try {
			// A missing category means native. Locale.US keeps upper-casing independent of the
			// device language; under a Turkish locale, "native" would otherwise not become
			// "NATIVE".
			adType = AdType.valueOf(aJson.optString("category", "native").toUpperCase(Locale.US));
			// A missing type_name becomes "", which valueOf rejects, so the ad is skipped.
			network = AdNetwork.valueOf(aJson.optString("type_name", "").toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			LoggerProvider.getLogger().warn(TAG, "unknown ad kind or network skipped: " + aJson);
			return null;
		}
		switch (adType) {
			case NATIVE:
				switch (network) {
					case FACEBOOK:
						return new FacebookNativeAd(aJson);
					case GOOGLE:
						return new GoogleNativeAd(aJson);
					case STARTAPP:
						return new StartAppAd2(aJson);
					case IMAGE:
						return new ImageAd(aJson);
					case MOPUB:
						return new MoPubPlacementAd(aJson);
					default:
						break;
				}
				// Breaking out here falls through to the warning after the switch, and the result
				// is null.
				break;
			case BANNER:
				switch (network) {
					case FACEBOOK:
						return new FacebookBannerAd(aJson);
					case GOOGLE:
						return new GoogleBannerAd(aJson);
					default:
						break;
				}
				break;
			case INTERSTITIAL:
				switch (network) {
					case FACEBOOK:
						return new FacebookInterstitialAd(aJson);
					case GOOGLE:
						return new GoogleInterstitialAd(aJson);
					default:
						break;
				}
				break;
			default:
				break;
		}
		LoggerProvider.getLogger().warn(TAG, "no " + network + " ad of kind " + adType + ": " + aJson);
		return null;
	}

	/**
	 * A MoPub native ad: only its feed position is kept (AdNewsDatabase.getMopubAdIds); the
	 * feed's MoPub adapter loads and draws it, so AdCache leaves it out.
	 */
	static class MoPubPlacementAd extends BaseNativeAd {

		MoPubPlacementAd(JSONObject aJson) {
			super(aJson);
		}

		@Override
		public void show() {
			// Showing only records the ad in the database as a native ad until its end time;
			// nothing is drawn here.
			AdNewsDatabase.getInstance().saveAd(getId(), toJsonString(), getEndTime(), AdType.NATIVE);
		}

		/** Nothing to fetch here: the placement is ready as soon as it is known. */
		@Override
		public void load() {
			setLoaded(true);
		}

		/** The MoPub adapter draws this row; the given view is left as it is. */
		@Override
		protected View bindView(View aView, NewsItem aItem) {
			return aView;
		}

		@Override
		public RemoteViews decorateRemoteViews(RemoteViews aRemoteViews) {
			// This ad has no widget row, so callers get null instead of views.
			return null;
		}
	}
}
