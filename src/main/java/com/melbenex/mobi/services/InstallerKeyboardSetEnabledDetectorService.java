package com.melbenex.mobi.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.melbenex.mobi.activities.ActInstallManager;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.ChangeListener;
import com.melbenex.mobi.utils.ContentChangeObserver;
import com.melbenex.mobi.utils.SystemUtils2;

/**
 * Started by the install wizard (ActInstallManager) just before it opens the system's input method
 * settings. It watches the enabled input methods and, as soon as this keyboard is enabled, brings
 * the wizard back with the extra "keyboard_enabled" set to true, then stops.
 */
public class InstallerKeyboardSetEnabledDetectorService extends Service implements ChangeListener {

    private static final String tag = "InstallerKeyboardSetEnabledDetectorService";

    /** watches Settings.Secure.ENABLED_INPUT_METHODS while the service runs */
    private ContentChangeObserver observer;

    /**
     * Tells whether the detector can do its work on the given platform version. From Android 10
     * (API 29) a service may no longer bring an activity to the front, so the wizard could not be
     * reopened from here.
     * @param sdkInt the platform version, Build.VERSION.SDK_INT
     * @return true if the detector can be used
     */
    public static boolean isSupported(int sdkInt) {
        return sdkInt < Build.VERSION_CODES.Q;
    }

    /**
     * Starts the detector
     * @param context the context used to start the service
     */
    public static void start(Context context) {
        context.startService(new Intent(context, InstallerKeyboardSetEnabledDetectorService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerProvider.getLogger().debug(tag, "::onCreate");
        observer = new ContentChangeObserver(new Handler(Looper.getMainLooper()), this);
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The keyboard may have been enabled before the observer was registered.
        onChanged();
        return START_NOT_STICKY;
    }

    /**
     * Called for every change of the enabled input methods
     */
    @Override
    public void onChanged() {
        if (observer != null && SystemUtils2.isInputMethodEnabled(this)) {
            LoggerProvider.getLogger().debug(tag, "keyboard enabled, back to the install wizard");
            // Stops watching first, so a second change before onDestroy opens the wizard only once.
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
            Intent intent = new Intent(this, ActInstallManager.class);
            // CLEAR_TOP recreates a wizard already on the task, so its onCreate reads the extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyboard_enabled", true);
            startActivity(intent);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        LoggerProvider.getLogger().debug(tag, "::onDestroy");
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
