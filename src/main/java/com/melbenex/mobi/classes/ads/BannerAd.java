/*
 * Banner form of an ad: subclasses build and destroy the banner view and report visibility changes
 * for a position through the listener, and showing saves the ad as a banner.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.view.View;

import com.melbenex.mobi.database.AdNewsDatabase;

import org.json.JSONObject;

public abstract class BannerAd extends BaseAd {

	public interface BannerAdListener {
		public void onAdStateChanged(AdPosition aPosition, int aVisibility);
	}	

	protected BannerAdListener listener;
	
	public BannerAd(JSONObject aObject) {
		super(aObject);
	}
	
	public void setListener(BannerAdListener aListener) {
		listener = aListener;
	}
	
	public abstract View createView(Context aContext);
	public abstract void destroy();

	@Override
	public void show() {
		// Stores the ad's JSON under its id with its end time.
		AdNewsDatabase.getInstance().saveAd(getId(), this.toJsonString(), getEndTime(), AdType.BANNER);
	}
}
