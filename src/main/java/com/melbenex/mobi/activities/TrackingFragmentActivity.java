/*
 * Reports resume and pause of fragment-based activities to the KiboApplication instance as app
 * start and stop, after the platform callbacks.
 */
package com.melbenex.mobi.activities;

import android.support.v4.app.FragmentActivity;

import com.melbenex.mobi.core.KiboApplication;

public class TrackingFragmentActivity extends FragmentActivity {
	
	protected void onResume() {
		super.onResume();
		KiboApplication.getInstance().onAppStarted();
	}
	
	protected void onPause() {
		super.onPause();
		KiboApplication.getInstance().onAppStopped();
	}	

}
