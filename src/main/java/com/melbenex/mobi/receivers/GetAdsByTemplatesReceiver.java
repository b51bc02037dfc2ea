/*
 * Alarm receiver that only records its arrival in the app log and the debug logger; it reads
 * nothing from the intent and starts no work.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;

/**
 * This class receives the alarm for the get ads by templates.
 *
 */
public class GetAdsByTemplatesReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("GetAdsByTemplatesReceiver starting");
        LoggerProvider.getLogger().debug("GetAdsByTemplatesReceiver", "onReceive");
    }

}
