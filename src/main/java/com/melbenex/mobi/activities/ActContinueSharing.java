/*
 * Shows a screen where the user can keep sharing a stored link or skip. onCreate builds the views,
 * wires two click handlers, fetches the event manager and sends an open event, then zeroes the
 * share counter. Each tap on the continue area raises the counter, sends an event carrying the new
 * count, and hands the link to the share helper. The skip button sends a skip event and finishes
 * the activity. onResume and onPause activate and deactivate app-event logging under the app id
 * string resource, and onResume also re-runs the analytics setup, so an open event is sent again
 * on every resume.
 */
package com.melbenex.mobi.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ShareAndWinAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SettingsStore;
import com.melbenex.mobi.utils.SystemUtils2;

public class ActContinueSharing extends TrackingActivity {
	/**
	 * Holds this activity; it is the Context passed when app-event logging is activated and
	 * deactivated.
	 */
	private Context context;
	
	/**
	 * Read once in initViews from the "kibo_sharing_url" preference, with an empty string as the
	 * default when the key is not set, and passed unchanged to the share helper on every tap.
	 */
	private String sharingUrl;
	private KiboApplication application;
	private SettingsStore settings;
	private EventManager analytics;
	/**
	 * Counts taps on the continue area for this activity instance only; a recreated activity
	 * starts again at zero.
	 */
	private int shareCount;
	
	private Button skipButton;
	private RelativeLayout continueLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ActContinueSharing", "onCreate");
		
		context = this;
		
		initViews();
		
		setClickListeners();
		
		initAnalytics();
		
		resetShareCount();
	}
	
	private void resetShareCount(){
		shareCount = 0;
	}
	
	private void initViews() {
		// requestFeature must run before setContentView, because Android rejects window feature
		// requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.lo_act_share_and_win_continue_sharing);
		continueLayout = (RelativeLayout) findViewById(AppResources.IdRes.rlContinueSharing);
		skipButton = (Button) findViewById(AppResources.IdRes.bSkipShareAndWin);
		application = (KiboApplication) getApplicationContext();
		settings = application.getShareAndWinActivity();		
		// Read once here, so a preference change while the screen is open does not reach later
		// taps.
		sharingUrl = SystemUtils2.getStringPreference("kibo_sharing_url", "");
	}
	
	private void setClickListeners() {
		continueLayout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// The counter is incremented before the event is built, so the first tap reports
				// "1" and the second reports "2".
				shareCount++;
				String shareCountParameter = KeyboardAnalytics.buildEventJson("sharingCounter", String.valueOf(shareCount));
				analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_CONTINUE_SHARING_ACCESSED_SHARE_OPTION, 
						shareCountParameter, 
						KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_ACCESSED_SHARE_OPTION));
				// The share is started after the event is tracked, so each tap is counted even if
				// no share target is chosen.
				SystemUtils2.shareText(ActContinueSharing.this, sharingUrl);
			}
		});
		
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipSharing();
			}
		});
	}
	
	private void skipSharing() {
		analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_CONTINUE_SHARING_SKIP, 
				KeyboardAnalytics.buildEventJson("ContinueSharingAction", 
						"ContinueSharingGoBack"), 
				KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SHARING_SKIP));
		// Finishing returns the user to whatever screen started this one.
		finish();
	}

	private void initAnalytics(){
		// This field is first assigned here, and onPause relies on onCreate having done so.
		analytics=EventManager.getInstance(this);		
		analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_CONTINUE_SHARING_OPEN, 
				KeyboardAnalytics.buildEventJson("ContinueSharingAction", 
						"ContinueSharingOpen"), 
						KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SHARING_OPEN));
		EventManager.initialize(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	     // Logs 'install' and 'app activate' App Events.
		initAnalytics();
		analytics.getFacebookLogger();
        // Paired with deactivateApp in onPause, so app-event logging is active only while this
        // screen is in the foreground.
        AppEventsLogger.activateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
        analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_CONTINUE_SHARING_RESUME, 
        		KeyboardAnalytics.buildEventJson("ContinueSharingAction", 
        				"onResumeContinueSharing"), 
        				KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SHARING_RESUME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		analytics.getFacebookLogger();
	    // Uses the same app id string as activateApp in onResume.
	    AppEventsLogger.deactivateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
	}
}
