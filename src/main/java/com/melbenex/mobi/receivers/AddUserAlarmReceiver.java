/*
 * Alarm receiver that logs its arrival and then starts user registration through SystemUtils2 with
 * the given context. The intent's contents are never read, so each delivery triggers one attempt.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * This class receives the alarm for adding a new user registration.
 *
 */
public class AddUserAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerProvider.getLogger().debug("AddUserAlarmReceiver", "AddUserAlarmReceiver ENTERED");
        LogUtils.logInfo("AddUserAlarmReceiver starting SystemUtils setAlarmARetryAddUser ");
        SystemUtils2.startUserRegistration(context);
    }
}
