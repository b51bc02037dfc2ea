// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads): loads a plain placeholder ad; showing it is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd(AdRequest request) {
        PlaceholderAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(PlaceholderAds.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() before the ad loaded: " + adUnitId);
            return;
        }
        loaded = false;
        // No screen opens and the listener hears nothing, where the real ad calls onAdOpened and,
        // once closed, onAdClosed.
        Log.i("InterstitialAd", "placeholder interstitial " + adUnitId + " shown in " + context.getPackageName());
    }
}
