// Stand-in for the Outbrain SDK's Outbrain: registration is only logged.
package com.outbrain.OBSDK;

import android.content.Context;
import android.util.Log;

public final class Outbrain {

    private Outbrain() {
    }

    public static void register(Context context) {
        Log.i("Outbrain", "registered " + context.getPackageName());
    }
}
