// Stand-in for the Facebook Android SDK's FacebookSdk: remembers the application context it was initialized with.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Log.i("FacebookSdk", "initialized for " + applicationContext.getPackageName());
        }
    }
}
