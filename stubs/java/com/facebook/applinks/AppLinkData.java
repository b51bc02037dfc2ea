// Stand-in for the Facebook Android SDK's AppLinkData: without Facebook's servers no install has a deferred app link.
package com.facebook.applinks;

import android.content.Context;
import android.os.AsyncTask;

public class AppLinkData {

    private AppLinkData() {
    }

    /** As the SDK does when there is no deferred link, the handler gets null, off the main thread. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
