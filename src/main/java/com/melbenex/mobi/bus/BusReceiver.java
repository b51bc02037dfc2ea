/*
 * Receives the bus broadcast and posts its serializable extra onto the in-process EventBus, which
 * completes the path started by EventBus.send.
 */
package com.melbenex.mobi.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class BusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
        // This key must match the extra key written in EventBus.send.
        Serializable value = intent.getSerializableExtra("mobi.kibo.bus.provider.value");
        EventBus.getInstance().post(value);
	}
}
