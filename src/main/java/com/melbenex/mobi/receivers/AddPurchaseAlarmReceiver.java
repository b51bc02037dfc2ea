/*
 * Alarm receiver that reads a serialized transactions list from the intent extras. When the list
 * holds at least one entry, it passes the list to SystemUtils2.startAddPurchase with the flag
 * true.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.List;

/**
 * This class receives the alarm for adding a purchase.
 *
 */
public class AddPurchaseAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerProvider.getLogger().debug("AddPurchaseAlarmReceiver", "AddPurchaseAlarmReceiver ENTERED");
        LogUtils.logInfo("AddPurchaseAlarmReceiver starting SystemUtils.AddPurchase ");

        Bundle bundle = intent.getExtras();

        // Only fire an add purchase when there are transactions
        if (bundle != null) {
            Object transactions = bundle.getSerializable("transactions");

            // The instanceof test also rejects a missing extra, because getSerializable returns
            // null for an absent key; any other serialized type is ignored.
            if (transactions instanceof List) {
                List transactionsArray = (List) transactions;

                if (!transactionsArray.isEmpty()) {
                    SystemUtils2.startAddPurchase(context, transactionsArray, true);
                }
            }
        }

    }
}
