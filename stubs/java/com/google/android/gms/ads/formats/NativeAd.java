// Stand-in for Google Mobile Ads' formats.NativeAd (play-services-ads): base of native ads; a click on the ad reaches its AdListener.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {

    private final AdListener adListener;

    NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A click on the ad's call-to-action opens the ad, which its listener hears of. */
    void performClick() {
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    public abstract static class Image {

        public abstract Uri getUri();
    }
}
