/*
 * Shows a notification that arrives ready-made in the intent. It reads the id under aId,
 * defaulting to 0, and the parcelled Notification, and passes both to NotificationHelper, passing
 * null when that extra is missing.
 */
package com.melbenex.mobi.receivers;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melbenex.mobi.notify.NotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "NotificationReceiver.onReceive called");
        int aId = intent.getIntExtra("aId", 0);
        Notification notification = intent.getParcelableExtra("notification");
        NotificationHelper.getInstance().show(aId, notification);
    }

}
