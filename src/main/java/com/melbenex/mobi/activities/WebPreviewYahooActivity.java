/*
 * Shows the page from the source_url extra in a full-window WebView with JavaScript on and file
 * and content access off. Each link the user follows inside the page is logged as a
 * web-link-selected analytics event.
 */
package com.melbenex.mobi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.YahooSearchBarAction;
import com.melbenex.mobi.utils.KeyboardAnalytics;

public class WebPreviewYahooActivity extends Activity {
	private WebView webView;
	
	private EventManager analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView below, or the window rejects the
		// feature request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		initAnalytics();
		
		String url = getIntent().getStringExtra("source_url");
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowContentAccess(false);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView; the event is logged with that URL after the load has been started.
				view.loadUrl(url);

				/** GA event **/
				if (analytics != null) {
					analytics.trackEvent(
							EventCategory.GA_CAT_YAHOO_SEARCH_BAR,
							YahooSearchBarAction.GA_ACT_KEYBOARD_SEARCH_BAR_WEB_LINK_SELECTED,
							KeyboardAnalytics.buildEventJson("url",
									url),
							KeyboardAnalytics
									.getEventScore(ScoreEvent.SCORE_YAHOO_WEB_LINK_SELECTED));
				}
				
				return true;
			}
		});

		setContentView(webView);
	}

	private void initAnalytics() {
		analytics = EventManager.getInstance(this);
	}
}
