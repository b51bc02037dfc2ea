// Stand-in for the MoPub SDK's nativeads.MoPubStaticNativeAdRenderer: draws a plain placeholder ad into the ViewBinder's layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    void renderAdView(View view, String adUnitId, int adNumber) {
        TextView title = view.findViewById(viewBinder.titleId);
        if (title != null) {
            // The views get fixed placeholder text and no image, while MoPub's renderer fills them
            // from the ad's own title, text and icon and shows its privacy information icon.
            title.setText("Ad " + adNumber);
        }
        TextView text = view.findViewById(viewBinder.textId);
        if (text != null) {
            text.setText("Placeholder ad for " + adUnitId);
        }
        ImageView icon = view.findViewById(viewBinder.iconImageId);
        if (icon != null) {
            icon.setImageDrawable(null);
        }
        ImageView privacy = view.findViewById(viewBinder.privacyInformationIconImageId);
        if (privacy != null) {
            privacy.setVisibility(View.GONE);
        }
    }
}
