// Stand-in for Facebook Audience Network's AdView: a banner that shows a plain placeholder ad once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private Runnable pendingLoad;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd() {
        // Any non-empty placement id loads here, with no network request, so the listener never
        // hears of the no-fill or network errors the real SDK can report.
        Placeholders.MAIN.removeCallbacks(pendingLoad);
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                if (Placeholders.isMissing(placementId)) {
                    if (adListener != null) {
                        adListener.onError(AdView.this, new AdError("No placement id"));
                    }
                    return;
                }
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad (" + placementId + ")");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.DKGRAY);
                placeholder.setBackgroundColor(Color.LTGRAY);
                placeholder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked(AdView.this);
                        }
                    }
                });
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getWidthDp(),
                        getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeightDp(),
                        getResources().getDisplayMetrics());
                LayoutParams params = new LayoutParams(width, height);
                params.addRule(CENTER_HORIZONTAL);
                addView(placeholder, params);
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        };
        Placeholders.MAIN.post(pendingLoad);
    }

    public void destroy() {
        Placeholders.MAIN.removeCallbacks(pendingLoad);
        adListener = null;
        removeAllViews();
    }
}
