/*
 * Creates one Logger per process through a holder class, built on the first getLogger call. Logs
 * go under the external files dir when storage is mounted, otherwise under the internal files dir;
 * if that lookup throws, basePath stays "". Logging is enabled only in debuggable builds, and
 * KiboApplication.getInstance must already be set.
 */
package com.melbenex.mobi.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.melbenex.mobi.logger.Logger;
import com.melbenex.mobi.utils.LogUtils;

public class LoggerProvider {
	public static Logger getLogger() {
		if ((KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		}
		return LoggerHolder.logger;
	}

	private static class LoggerHolder
	{
		private static Logger logger = createLogger();

        private static Logger createLogger()
        {
            Context context = KiboApplication.getInstance();
            String storageState = Environment.getExternalStorageState();
            String basePath = "";
            try {
                basePath = Environment.MEDIA_MOUNTED.equals(storageState)
                        ? context.getExternalFilesDir(null).getAbsolutePath()
                        : context.getFilesDir().getAbsolutePath();
            } catch (Exception e) {
                LogUtils.logDebug("Couldn't get file path for logger initialization. Exception: " + e.getMessage());
            }

            Logger logger = new Logger(context.getPackageName(), basePath);
            logger.setLevel(2);
            // Reads the same debuggable flag as getLogger; a non-debuggable build gets a logger
            // that is created but disabled.
            boolean isDebuggableApp = (0 != (KiboApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            logger.setEnabled(isDebuggableApp);
            return logger;
        }
	}
}
