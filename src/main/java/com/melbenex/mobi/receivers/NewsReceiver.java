/*
 * Alarm receiver that logs its arrival and calls SystemUtils.startNewRegistrationWithoutSources
 * with the given context; nothing from the intent is read.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

/**
 * This class receives the alarm for the news.
 *
 */
public class NewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("NewsReceiver starting SystemUtils.startNewRegistrationWithoutSources ");
        SystemUtils.startNewRegistrationWithoutSources(context);
    }
}
