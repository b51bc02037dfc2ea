// Stand-in helper for the Facebook Audience Network stand-ins: main-thread delivery of their callbacks.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class Placeholders {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholders() {
    }

    static boolean isMissing(String placementId) {
        return placementId == null || placementId.isEmpty();
    }
}
