/*
 * Handles the alarm broadcast that AlarmHandler.scheduleGetProducts schedules: it logs the start
 * to both loggers and hands off to SystemUtils2.startGetProducts, doing no work of its own.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

public class GetProductsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logInfo("GetProductsReceiver starting");
		LoggerProvider.getLogger().debug("GetProductsReceiver", "onReceive - starting sysutils get products!!");

		SystemUtils2.startGetProducts();
	}
}
