package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.utils.billing.InAppPurchaseManager;
import com.melbenex.mobi.utils.billing.PurchaseCallback;

public class RetryGetProductsReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    // The cast selects the PurchaseCallback overload of queryInventory. No callback is passed.
    InAppPurchaseManager.getInstance(context).queryInventory((PurchaseCallback) null);

  }
}
