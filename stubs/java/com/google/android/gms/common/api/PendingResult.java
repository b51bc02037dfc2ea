// Stand-in for Google Play services' PendingResult (play-services-base): hands a result that is already known to the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback, long maxTime, TimeUnit timeUnit) {
        // maxTime and timeUnit are ignored, since the result is already known and so never times
        // out.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
