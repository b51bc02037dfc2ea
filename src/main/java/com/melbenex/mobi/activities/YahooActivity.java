/*
 * Extends the Yahoo SDK search activity with analytics and registration switching. On every resume
 * it sets the Yahoo performance registration and raises the static isSearchActive flag. It also
 * replaces the search box listener with one that forwards every callback to the previous listener
 * and additionally logs submitted queries. onStop switches the registration back to the regular
 * value, and onDestroy clears the flag.
 */
package com.melbenex.mobi.activities;

import android.os.Bundle;

import com.perf.markers.PerformanceMarkers;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.YahooSearchBarAction;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.yahoo.mobile.client.share.search.data.SearchQuery;
import com.yahoo.mobile.client.share.search.ui.ISearchBox;
import com.yahoo.mobile.client.share.search.ui.SearchBoxListener;
import com.yahoo.mobile.client.share.search.ui.activity.SearchActivity;

public class YahooActivity extends SearchActivity {

	private EventManager analytics;
	/**
	 * Static, so it can be read without an instance; set true on each resume and false only on
	 * destroy, so it stays true while the activity is stopped but not yet destroyed.
	 */
	public static boolean isSearchActive = false;

	/**
	 * System.nanoTime value of the last submission counted for reporting; zero means no submission
	 * has been seen yet.
	 */
	private long lastQuerySubmitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * GA Yahoo search bar events **/
		initAnalytics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switch to the Yahoo registration while the search is shown.
		PerformanceMarkers.setRegistration(
				getResources().getString(
						AppResources.string.app_right_registration_key),
				getResources().getString(
						AppResources.string.app_right_registration_value_yahoo));
		isSearchActive = true;

		// Captured before replacing it, so the SDK's own handling still runs; each resume wraps
		// whatever listener is installed at that moment.
		final SearchBoxListener previousListener = searchBox.getSearchBoxListener();

		searchBox.setSearchBoxListener(new SearchBoxListener() {

			@Override
			public void onQueryChanged(ISearchBox box, SearchQuery query) {
				previousListener.onQueryChanged(box, query);
			}

			@Override
			public void onQuerySubmitted(ISearchBox box, SearchQuery query) {
				/**
				 * GA event - only reported when this call's timestamp was
				 * recorded as the last submission **/

				long now = System.nanoTime();
				// A call records its own time when it is the first one, or when more than 1 ns has
				// passed since the stored time. For example, with 500 stored, a call at 900 stores
				// 900 and is reported; a call at 501 keeps 500, so now differs and nothing is
				// logged.
				if (lastQuerySubmitTime == 0) {
					lastQuerySubmitTime = now;
				} else {
					if ((now - lastQuerySubmitTime) > 1) {
						lastQuerySubmitTime = now;
					}
				}
				// The previous listener always runs, before the event is logged and whether or not
				// the event is reported.
				previousListener.onQuerySubmitted(box, query);

				if (analytics != null && now == lastQuerySubmitTime) {
					analytics.trackEvent(EventCategory.GA_CAT_YAHOO_SEARCH_BAR, YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_QUERY_SUBMITTED,
							KeyboardAnalytics.buildEventJson("SearchTerm", query.getQueryString()), KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_YAHOO_QUERY_SUBMITTED));
				}
			}

			@Override
			public void onFocusChange(ISearchBox box, boolean hasFocus) {
				previousListener.onFocusChange(box, hasFocus);
			}

			@Override
			public void onCancelPressed(ISearchBox box) {
				previousListener.onCancelPressed(box);
			}
		});
	}

	private void initAnalytics() {
		analytics = EventManager.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The registration is restored on stop rather than pause, so it stays Yahoo while the activity
	 * is paused but still visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Change back to regular registration when closing the Yahoo
		// Search.
		PerformanceMarkers.setRegistration(
				getResources().getString(
						AppResources.string.app_right_registration_key),
				getResources().getString(
						AppResources.string.app_right_registration_value_regular));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSearchActive = false;
	}
}
