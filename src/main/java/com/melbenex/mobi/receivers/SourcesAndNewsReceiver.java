/*
 * Passes the sources-and-news alarm straight to SystemUtils.startSourcesAndNewsRegistration with
 * the receiver's context. It keeps no state and ignores the intent's contents, so each broadcast
 * triggers that registration again.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

/**
 * This class receives the alarm for the sources and news.
 *
 */
public class SourcesAndNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("SourcesAndNewsReceiver starting SystemUtils.startSourcesAndNewsRegistration");
        SystemUtils.startSourcesAndNewsRegistration(context);
    }
}
