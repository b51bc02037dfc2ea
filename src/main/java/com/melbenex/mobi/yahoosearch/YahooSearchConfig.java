package com.melbenex.mobi.yahoosearch;

import android.os.Build;

/**
 * Whether the Yahoo search SDK can run on this device. The feed's search bar and the widget's
 * search bar are shown only when it can (and their preference and the app id allow it).
 */
public class YahooSearchConfig {

    /** Lowest Android API level the search SDK runs on. */
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= MIN_SDK_VERSION;
    }
}
