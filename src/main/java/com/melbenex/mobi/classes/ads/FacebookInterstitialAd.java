/*
 * Fullscreen interstitial from the Facebook ads SDK. setActivity creates the interstitial for the
 * placement id in the string resources, registers this object as its listener and loads it. When
 * the SDK reports it loaded, preload shows it at once, and onLoaded destroys it.
 */
package com.melbenex.mobi.classes.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;

import org.json.JSONObject;

public class FacebookInterstitialAd extends FullscreenAd implements InterstitialAdListener {

	private InterstitialAd interstitial;
	
	public FacebookInterstitialAd(JSONObject aObject) {
		super(aObject);
	}

	@Override
	public void setActivity(Activity aActivity) {
		super.setActivity(aActivity);
		Context context = KiboApplication.getInstance();
		interstitial = new InterstitialAd(context, context.getString(AppResources.StringIds.facebook_interstitial_ad_view_id));
		interstitial.setAdListener(this);
		load();
	}
	
	@Override
	public void load() {
		interstitial.loadAd();
	}

	@Override
	public boolean isLoaded() {
		// Asks the SDK instead of the flag kept in BaseAd.
		return interstitial.isAdLoaded(); 
	}

	@Override
	public void preload() {
		interstitial.show();
	}
	
	@Override
	public void onLoaded() {
		interstitial.destroy();
	}

	@Override
	public void onShown2() {
		
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		
	}

	@Override
	public void onError(Ad ad, AdError error) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		preload();
	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}

}
