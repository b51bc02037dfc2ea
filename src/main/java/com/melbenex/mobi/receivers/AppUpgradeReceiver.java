/*
 * Runs upgrade work when its broadcast arrives. It refreshes themes, flags the upgrade and the
 * installation mode in tray preferences, merges and migrates preferences, and refreshes feed
 * widgets. It also turns logging off for non-debuggable builds, clears the Picasso image cache and
 * queues installation of the English language pack.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.melbenex.mobi.classes.update.ThemeUpdater;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.settings.TaskHelper;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;

import java.io.IOException;

public class AppUpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            // An IOException from the theme update is only printed, so the remaining upgrade steps
            // still run.
            ThemeUpdater.updateThemes();

        } catch (IOException e1) {
            e1.printStackTrace();
        }


        // Set flag that app is updated.
        TrayPreferences.INSTANCE.getEditor()
                .putBoolean("app_upgraded", true);
        Log.d("AAA_map_pref", "UPGRADE");

        TrayPreferenceManager.mergeUserChangedPrefs();

        TrayPreferenceManager.handleAppUpgrade();
        TrayPreferences.INSTANCE.getEditor()
                .putString("InstallationProcessMode", "_upgrade");
        FeedWidgetHelper.refreshWidgets();

        // A debuggable build is recognised by the FLAG_DEBUGGABLE bit in the application flags.
        boolean mDebug = (KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // If is release build
        if(!mDebug) {

            LoggerProvider.getLogger().setEnabled(false);

        }

        SystemUtils2.clearPicassoCache();

        // The English pack install is handed to TaskHelper for the KEYBOARD process type instead
        // of running inside this receiver.
        TaskHelper.register(ProcessType.KEYBOARD, new UpgradeTask());
    }

    public static class UpgradeTask implements TaskHelper.Task {

        @Override
        public void run() {
            LanguageUtils.installEnglishPack();
        }
    }
}
