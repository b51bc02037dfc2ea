/*
 * Banner ad backed by the Facebook Audience Network AdView. createView builds a 320x50 view for
 * the placement id from the string resources and loads it, and the SDK callbacks tell the listener
 * whether the params position should be visible or gone.
 */
package com.melbenex.mobi.classes.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.melbenex.mobi.AppResources;

import org.json.JSONObject;

public class FacebookBannerAd extends BannerAd {

	private AdView adView;
	
	public FacebookBannerAd(JSONObject aObject) {
		super(aObject);
	}

	@Override
	public void load() {
		// adView exists only after createView has run, and the callbacks need listener and params
		// to be set.
		adView.loadAd();
		adView.setAdListener(new AdListener() {

		    @Override
		    public void onError(Ad ad, AdError error) {
		        // Ad error callback
		    	listener.onAdStateChanged(getParams().getAdPosition(), View.GONE);
		    	
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
		        // Ad loaded callback
		    	listener.onAdStateChanged(getParams().getAdPosition(), View.VISIBLE);
		    	// Marks the ad loaded only on success; an error reports GONE and leaves the flag
		    	// unchanged.
		    	setLoaded(true);
		    }

		    @Override
		    public void onAdClicked(Ad ad) {
		        // Ad clicked callback
		    }
		});
	}

	@Override
	public View createView(Context aContext) {
		adView = new AdView(aContext,  aContext.getString(AppResources.StringIds.facebook_banner_ad_view_id), AdSize.BANNER_320_50);
		load();
		return adView;
	}

	@Override
	public void destroy() {
		adView.destroy();
	}
}
