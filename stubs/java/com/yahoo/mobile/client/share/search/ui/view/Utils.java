// Stand-in for the Yahoo Search SDK's ui.view.Utils.
package com.yahoo.mobile.client.share.search.ui.view;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
