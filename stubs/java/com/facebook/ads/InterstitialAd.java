// Stand-in for Facebook Audience Network's InterstitialAd: loads a plain placeholder ad; showing it reports it displayed and dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean adLoaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd() {
        Placeholders.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (Placeholders.isMissing(placementId)) {
                    adListener.onError(InterstitialAd.this, new AdError("No placement id"));
                    return;
                }
                adLoaded = true;
                adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean show() {
        if (!adLoaded || destroyed) {
            return false;
        }
        adLoaded = false;
        Placeholders.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // No ad screen is opened here, so dismissal follows display at once, where the
                    // real SDK reports dismissal only when the user closes the ad.
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        adLoaded = false;
    }
}
