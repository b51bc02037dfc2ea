// Stand-in for the Pushwoosh SDK's SendPushTagsCallBack.
package com.pushwoosh;

import java.util.Map;

public interface SendPushTagsCallBack {

    void taskStarted();

    void onSentTagsSuccess(Map<String, String> tags);

    void onSentTagsError(Exception error);
}
