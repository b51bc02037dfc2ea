/*
 * Reports this activity's resume and pause to the KiboApplication instance as app start and stop,
 * after the platform callbacks run.
 */
package com.melbenex.mobi.activities;

import android.app.Activity;

import com.melbenex.mobi.core.KiboApplication;

public class TrackingActivity extends Activity {
	
	protected void onResume() {
		super.onResume();
		KiboApplication.getInstance().onAppStarted();
	}
	
	protected void onPause() {
		super.onPause();
		KiboApplication.getInstance().onAppStopped();
	}	

}
