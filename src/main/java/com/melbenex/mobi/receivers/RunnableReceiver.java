/*
 * Runs the Task carried in the broadcast's "runnable" extra, as AlarmHandler.runInKeyboardProcess
 * schedules it; if the bundle holds no such task, nothing runs.
 */
package com.melbenex.mobi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.settings.TaskHelper.Task;

public class RunnableReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Task task = (Task) intent.getExtras().getSerializable("runnable");

    if (task != null) {
      task.run();
    }
  }
}
