// Stand-in for Google Mobile Ads' AdSize (play-services-ads).
package com.google.android.gms.ads;

public final class AdSize {

    /** Full screen width, height chosen by the ad (50 dp on phones). */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }

    int getWidthDp() {
        return widthDp;
    }
}
