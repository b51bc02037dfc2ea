// Stand-in helper for the Google Mobile Ads stand-ins (play-services-ads): the plain placeholder ad they show and the main-thread delivery of their callbacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class PlaceholderAds {

    /** What AdMob reports for a request without an ad unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    static TextView newPlaceholderView(Context context, String adUnitId) {
        TextView view = new TextView(context);
        view.setText("Ad (" + adUnitId + ")");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
