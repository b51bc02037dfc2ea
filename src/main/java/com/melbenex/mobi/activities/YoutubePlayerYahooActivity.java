package com.melbenex.mobi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.YahooSearchBarAction;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.yahoo.mobile.client.share.search.settings.SearchSDKSettings;
import com.yahoo.mobile.client.share.search.util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class YoutubePlayerYahooActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {
	private String videoId;
	private String webUrl;
	private EventManager analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.youtube_yahoo_player);

		initAnalytics();
		
		Intent intent = getIntent();
		// A malformed URL, or any other host such as m.youtube.com, leaves videoId null, so the
		// link goes to the browser.
		if (intent.getExtras().containsKey("WEB_URL")) {
			webUrl = intent.getStringExtra("WEB_URL");

			try {
				URL url = new URL(webUrl);
				if ("www.youtube.com".equals(url.getHost())) {
					videoId = extractVideoId(webUrl);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if (videoId != null && isYoutubePlayable(this, webUrl)) {
			/** GA event **/
			if (analytics != null) {
				// The selection event is logged only when the embedded player is about to be
				// tried.
				analytics.trackEvent(
						EventCategory.GA_CAT_YAHOO_SEARCH_BAR,
						YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_YOUTUBE_LINK_SELECTED,
						KeyboardAnalytics.buildEventJson("VideoUrl", webUrl),
						KeyboardAnalytics
								.getEventScore(ScoreEvent.SCORE_YAHOO_YOUTUBE_LINK_SELECTED));
			}

			YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(AppResources.id.youtube_player_view);
			youTubeView.initialize(SearchSDKSettings.getGoogleApiKey(), this);
		} else {
			openInBrowser();
		}
	}

	private void initAnalytics() {
		analytics = EventManager.getInstance(this);
	}	
	
	/**
	 * Returns the value of the v query parameter, or null when the map has none, which sends the
	 * link to the browser.
	 */
	private String extractVideoId(String url) {
		Map<?, ?> paramMap = UrlUtils.getParametersMap(url);
		return (String) paramMap.get("v");
	}

	private void openInBrowser() {
		// finish follows, so this empty player screen is not left in the back stack behind the
		// browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		finish();
	}

	public static boolean isYoutubePlayable(Context context, String url) {
		boolean isPlayable = false;
		try {
			URL uri = new URL(url);
			isPlayable = "www.youtube.com".equals(uri.getHost())
					&& isYoutubeAppCompatible(context)
					&& SearchSDKSettings.isYoutubeEnabled()
					&& !TextUtils.isEmpty(SearchSDKSettings.getGoogleApiKey());
		} catch (MalformedURLException e) {
			Log.w("YoutubePlayerYahooActivity", "MalformedURLException", e);
		}

		return isPlayable;
	}

	public static boolean isYoutubeAppCompatible(Context context) {
		boolean compatible = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo("com.google.android.youtube",
					0);
			// A missing YouTube app throws NameNotFoundException and leaves compatible false.
			compatible = compareVersions(packInfo.versionName, "4.2.16") >= 0;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore because compatible is false
		}
		return compatible;
	}

	/**
	 * Compares dot-separated numeric versions and returns -1, 0 or 1. It skips equal leading parts
	 * as strings, then compares the first differing part as integers: 4.10.2 against 4.2.16
	 * compares 10 with 2 and gives 1. If one version is a prefix of the other, the longer one
	 * wins: 4.2 against 4.2.16 gives signum(2 - 3) = -1. A differing part that is not an integer
	 * throws NumberFormatException.
	 */
	public static Integer compareVersions(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		int minLength = Math.min(a.length, b.length);

		int i = 0;

		while ((i < minLength) && a[i].equals(b[i])) {
			++i;
		}

		if ((i < a.length) && (i < b.length)) {
			return Integer.signum(Integer.valueOf(a[i]).compareTo(Integer.valueOf(b[i])));
		} else {
			return Integer.signum(a.length - b.length);
		}
	}

	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player already has its state, so only a freshly initialized one is given
		// videoId.
		if (!wasRestored) {
			player.loadVideo(videoId);
		}
	}

	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		openInBrowser();
	}
}
