/*
 * Alarm receiver that logs its arrival and then calls SystemUtils2.scheduleNextUpdateAlarm with
 * the given context; the intent itself is not read.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * This class receives the alarm for the get events.
 *
 */
public class GetEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("GetEventsReceiver starting SystemUtils.setAlarmGetEvents");
        SystemUtils2.scheduleNextUpdateAlarm(context);
    }
}
