/*
 * Uploads all stored user model files through UserModelUploader when the alarm from
 * AlarmHandler.setUploadUserModel fires, provided SystemUtils2 has user model upload enabled;
 * otherwise the broadcast passes through.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;

public class UploadUserModelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// When upload is disabled nothing is logged either, so nothing records the skipped alarm.
		if (SystemUtils2.isEnableUploadUserModel()) {
			LogUtils.logInfo("UploadUserModelReceiver starting");
			LoggerProvider
				.getLogger()
				.debug("UploadUserModelReceiver",
					"onReceive - starting UploadingUserModelManager.getInstance().uploadAllUserModelFiles()");
			
			UserModelUploader.getInstance().uploadAllUserModelFiles();
		}
	}
	
}
