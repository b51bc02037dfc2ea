package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;

/**
 * Target of AlarmHandler.doFireGetStoreWelcomeScreenImages. It starts registration without sources
 * and checks no flag first.
 */
public class StoreWelcomeScreenImagesReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {        
		LogUtils.logInfo("StoreWelcomeScreenImagesReceiver starting SystemUtils.startNewRegistrationWithoutSources ");
		SystemUtils.startNewRegistrationWithoutSources(context);
	}
}
