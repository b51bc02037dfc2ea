/*
 * Passes the configuration alarm straight to SystemUtils2.startGetConfiguration with the
 * receiver's context. It keeps no state and reads nothing from the intent, so every broadcast that
 * reaches it starts an update.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * This class receives the alarm for the next configuration update.
 *
 */
public class GetConfigurationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("GetConfigurationReceiver starting SystemUtils2.startGetConfiguration");
        SystemUtils2.startGetConfiguration(context);
    }
}
