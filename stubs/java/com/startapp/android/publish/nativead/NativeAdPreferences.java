// Stand-in for the StartApp in-app SDK's NativeAdPreferences.
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {

    private int adsNumber = 1;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    /** The placeholder ads carry no image, so the size changes nothing. */
    public NativeAdPreferences setImageSize(NativeAdBitmapSize imageSize) {
        return this;
    }

    int getAdsNumber() {
        return adsNumber;
    }

    public enum NativeAdBitmapSize {
        SIZE150X150
    }
}
