// Stand-in for the StartApp in-app SDK's StartAppAd (full-screen ads); the code only creates one.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd extends Ad {

    /**
     * The context is ignored and this ad never loads or shows, unlike StartApp's, which loads
     * full-screen ads with it.
     */
    public StartAppAd(Context context) {
    }
}
