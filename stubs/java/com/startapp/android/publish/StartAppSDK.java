// Stand-in for the StartApp in-app SDK's StartAppSDK: initialization is only logged.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String accountId, String appId, boolean enableReturnAds) {
        // enableReturnAds is ignored here; in StartApp's SDK, true turns on return ads.
        Log.i("StartAppSDK", "initialized account " + accountId + " app " + appId + " in " + activity.getPackageName());
    }
}
