// Stand-in for Google Mobile Ads' formats.NativeAppInstallAd (play-services-ads): a plain placeholder app-install ad without an icon.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    private final String adUnitId;

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adListener);
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Ad";
    }

    public CharSequence getBody() {
        return "Placeholder ad for " + adUnitId;
    }

    /** The placeholder ad has no icon. */
    public NativeAd.Image getIcon() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
