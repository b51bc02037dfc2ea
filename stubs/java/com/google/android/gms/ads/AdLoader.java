// Stand-in for Google Mobile Ads' AdLoader (play-services-ads): loads one plain placeholder app-install ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.appInstallListener = builder.appInstallListener;
        this.adListener = builder.adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd(AdRequest request) {
        PlaceholderAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty() || appInstallListener == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(PlaceholderAds.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(adUnitId, adListener));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are ignored here; the real builder applies them to the native ads it
            // loads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
