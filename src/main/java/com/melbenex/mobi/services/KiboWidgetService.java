package com.melbenex.mobi.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melbenex.mobi.KiboWidgetProvider;
import com.melbenex.mobi.core.LoggerProvider;

/**
 * Keeps the home screen widget's clock current while any widget instance exists. Started by
 * KiboWidgetProvider (onEnabled and every broadcast it receives) and stopped by its onDisabled.
 * ACTION_TIME_TICK is delivered only to receivers registered at run time, so the service registers
 * a KiboWidgetProvider for it; the provider then updates every widget instance.
 */
public class KiboWidgetService extends Service {

    private static final String tag = "KiboWidgetService";

    /** true between onCreate and onDestroy of the service in this process */
    private static volatile boolean running = false;

    /** receives the time ticks while the service runs */
    private KiboWidgetProvider timeTickReceiver;

    /**
     * Tells whether the service is running in this process
     * @return true if the service is running
     */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerProvider.getLogger().debug(tag, "::onCreate");
        timeTickReceiver = new KiboWidgetProvider();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after the process is killed, so the clock keeps ticking.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LoggerProvider.getLogger().debug(tag, "::onDestroy");
        running = false;
        unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
