/*
 * Alarm receiver that logs its arrival and then calls SystemUtils.startGetAds, passing neither the
 * context nor anything from the intent, so every delivery makes one such call.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

/**
 * This class receives the alarm for the get ads.
 *
 */
public class GetAdsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.logInfo("GetAdsReceiver starting");
        LoggerProvider.getLogger().debug("GetAdsReceiver", "onReceive - starting sysutils get ads!!");

        SystemUtils.startGetAds();
    }

}
