package com.melbenex.mobi.settings;

import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.utils.AlarmHandler;

import java.io.Serializable;

public class TaskHelper {

	// a serializable task that can be registered for a process type
	public interface Task extends Serializable, Runnable {}
	
	/**
	 * Task is Serializable, so any state a task holds must be serializable too.
	 */
	public static void register(ProcessType pt, Task t){
		
		AlarmHandler.getInstance().runInKeyboardProcess(pt, t);
		
	}
}
