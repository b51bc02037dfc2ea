/*
 * Passes the registration-retry alarm straight to SystemUtils.startRegistration with the
 * receiver's context. It keeps no state and ignores the intent's contents, so each broadcast
 * starts a new registration attempt.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

/**
 * This class receives the alarm that retries the initial registration.
 *
 */
public class InitialRegistrationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("InitialRegistrationAlarmReceiver starting SystemUtils.startRegistration");
        SystemUtils.startRegistration(context);
    }
}
