// Stand-in for the Pushwoosh SDK's PushManager: tags are kept in the app's preferences instead of on Pushwoosh's server.
package com.pushwoosh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class PushManager {

    private static final String STORE = "pushwoosh_tags";

    private PushManager() {
    }

    /** The callback hears of the start at once and of the result later on the main thread. */
    public static void sendTags(Context context, Map<String, Object> tags, final SendPushTagsCallBack callback) {
        if (callback != null) {
            callback.taskStarted();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
        final Map<String, String> sent = new HashMap<String, String>();
        for (Map.Entry<String, Object> tag : tags.entrySet()) {
            String value = String.valueOf(tag.getValue());
            editor.putString(tag.getKey(), value);
            sent.put(tag.getKey(), value);
        }
        final boolean saved = editor.commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        callback.onSentTagsSuccess(sent);
                    } else {
                        callback.onSentTagsError(new IllegalStateException("Tags could not be saved"));
                    }
                }
            });
        }
    }
}
