/*
 * Refreshes the home screen widget on an alarm. Under a partial wake lock it reloads
 * WidgetFactory's items, then tells KiboWidgetProvider the data changed and pushes updated
 * widgets. The lock is held only across these three calls.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melbenex.mobi.KiboWidgetProvider;
import com.melbenex.mobi.WidgetFactory;

public class WidgetAlarmManagerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
		//Acquire the lock
		    wl.acquire();
		WidgetFactory.refreshItems();
		KiboWidgetProvider.notifyWidgetDataChanged(context);
		KiboWidgetProvider.updateAppWidgets(context);
		
		//Release the lock
		wl.release();
	}
}
