/*
 * Asks UserModelUploader to send its schedule request when the alarm from
 * AlarmHandler.setScheduleUploadUserModel fires and SystemUtils2 has user model upload enabled.
 * AlarmHandler.doCancelScheduleUploadUserModel removes this alarm by rebuilding the same intent.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;

public class scheduleUploadUserModelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// With upload disabled the alarm is consumed silently.
		if (SystemUtils2.isEnableUploadUserModel()) {
			LogUtils.logInfo("scheduleUploadUserModelReceiver starting");
			LoggerProvider
					.getLogger()
					.debug("scheduleUploadUserModelReceiver",
							"onReceive - starting UploadingUserModelManager.getInstance().sendScheduleRequest()");
			
			UserModelUploader.getInstance().sendScheduleRequest();
		}
	}
}
