// Stand-in for the Yahoo Search SDK's util.TypefaceUtils: the SDK's icon font isn't available, so icons use the default typeface.
package com.yahoo.mobile.client.share.search.util;

import android.content.Context;
import android.graphics.Typeface;

public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    public static Typeface getIconTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
