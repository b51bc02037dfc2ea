// Stand-in for the StartApp in-app SDK's NativeAdDetails: one plain placeholder native ad.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class NativeAdDetails {

    private final int index;
    private final String packageName;

    NativeAdDetails(int index, String packageName) {
        this.index = index;
        this.packageName = packageName;
    }

    public String getTitle() {
        return "Ad " + (index + 1);
    }

    public String getDescription() {
        return "Placeholder ad";
    }

    public String getCategory() {
        // Category, installs and rating are fixed here, while StartApp's ad gives the values its
        // server sent.
        return "";
    }

    public String getInstalls() {
        return "0";
    }

    public float getRating() {
        return 0f;
    }

    /** The SDK's own spelling. */
    public String getPackacgeName() {
        return packageName;
    }

    /** The placeholder ad has no image. */
    public Bitmap getImageBitmap() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void sendImpression(Context context) {
        Log.d("StartAppNativeAd", "impression of " + getTitle());
    }

    public void sendClick(Context context) {
        Log.d("StartAppNativeAd", "click on " + getTitle());
    }
}
