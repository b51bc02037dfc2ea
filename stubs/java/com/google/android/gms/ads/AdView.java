// Stand-in for Google Mobile Ads' AdView (play-services-ads): a banner that shows a plain placeholder ad once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private Runnable pendingLoad;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd(AdRequest request) {
        PlaceholderAds.MAIN.removeCallbacks(pendingLoad);
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                // A missing ad unit id or size ends in onAdFailedToLoad here, while the real
                // AdView throws IllegalStateException when loadAd is called before both are set.
                if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(PlaceholderAds.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                removeAllViews();
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeightDp(),
                        getResources().getDisplayMetrics());
                int width = adSize.getWidthDp() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                        : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getWidthDp(),
                                getResources().getDisplayMetrics());
                addView(PlaceholderAds.newPlaceholderView(getContext(), adUnitId), new LayoutParams(width, height));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        };
        PlaceholderAds.MAIN.post(pendingLoad);
    }

    public void destroy() {
        PlaceholderAds.MAIN.removeCallbacks(pendingLoad);
        adListener = null;
        removeAllViews();
    }
}
