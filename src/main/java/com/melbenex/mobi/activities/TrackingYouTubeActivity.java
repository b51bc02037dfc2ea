/*
 * Reports resume and pause of YouTube player activities to the KiboApplication instance as app
 * start and stop, after the platform callbacks.
 */
package com.melbenex.mobi.activities;

import com.google.android.youtube.player.YouTubeBaseActivity;

import com.melbenex.mobi.core.KiboApplication;

public class TrackingYouTubeActivity extends YouTubeBaseActivity {
	
	protected void onResume() {
		super.onResume();
		KiboApplication.getInstance().onAppStarted();
	}
	
	protected void onPause() {
		super.onPause();
		KiboApplication.getInstance().onAppStopped();
	}	

}
