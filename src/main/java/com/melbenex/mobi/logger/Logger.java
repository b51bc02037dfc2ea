/*
 * Sends leveled messages to a daily log file and to Logcat. Each level method passes only when
 * logging is enabled, the set level is at or below its own, tag and message are non-null and the
 * file is available. shouldLog then gates only the file write, while Logcat gets every passing
 * message when logToLogcat is set.
 */
package com.melbenex.mobi.logger;

import android.util.Log;

import com.melbenex.mobi.logfile.LogFile;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Logger {
	/**
	 * False by default, so nothing is logged until setEnabled(true) is called.
	 */
	private boolean				enabled;
	private int					level		= android.util.Log.VERBOSE;
	private boolean				logToLogcat	= true;
	private String				name;
	private LogFile				fileLog;
	private HashMap<String, String>	filters;

	// Example string: "^(?!.*abc)(?!.*def)(?!.*ghi)(.*)$"
	// filtered messages that not contain abc, def and ghi
	private Pattern				pattern;
	
	public static String	TAG	= "logger";

	public Logger(String name, String baseDir) {
		this.name = name;
		// baseDir fills LogFile's log directory argument, so entries land in baseDir/logs, one
		// file per day.
		fileLog = new LogFile(name, baseDir);
		filters = new HashMap<String, String>();
	}

	public int verbose(String tag, String message) {
		// Stays 0 when the call is skipped or Logcat output is off; otherwise holds the result of
		// Log.v.
		int res = 0;
		if (enabled && level <= Log.VERBOSE
				&& tag != null && message != null && fileLog.isAvailable()) {
			if (shouldLog(tag, message)) {
				// Passing false leaves the entry in LogFile's buffer until it holds more than five
				// entries or the day changes.
				fileLog.write("v:" + tag + ":" + message, false);
			}
			if (logToLogcat) {
				res = android.util.Log.v(tag, message);
			}
		}
		return res;
	}

	public void clearLogs() {
		fileLog.deleteLogs();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int debug(String tag, String message) {
		int res = 0;
		if (enabled && level <= Log.DEBUG
				&& tag != null && message != null && fileLog.isAvailable()) {
			if (shouldLog(tag, message)) {
				fileLog.write("d:" + tag + ":" + message, false);
			}
			if (logToLogcat) {
				res = android.util.Log.d(tag, message);
			}
		}
		return res;
	}

	public int info(String tag, String message) {
		int res = 0;
		if (enabled && level <= Log.INFO
				&& tag != null && message != null && fileLog.isAvailable()) {
			if (shouldLog(tag, message)) {
				fileLog.write("i:" + tag + ":" + message, false);
			}
			if (logToLogcat) {
				res = android.util.Log.i(tag, message);
			}
		}
		return res;
	}

	public int warn(String tag, String message) {
		int res = 0;
		if (enabled && level <= Log.WARN
				&& tag != null && message != null && fileLog.isAvailable()) {
			if (shouldLog(tag, message)) {
				fileLog.write("w:" + tag + ":" + message, false);
			}
			if (logToLogcat) {
				res = android.util.Log.w(tag, message);
			}
		}
		return res;
	}

	public int error(String tag, String message) {
		int res = 0;
		if (enabled && level <= Log.ERROR
				&& tag != null && message != null && fileLog.isAvailable()) {
			if (shouldLog(tag, message)) {
				fileLog.write("e:" + tag + ":" + message, false);
			}
			if (logToLogcat) {
				res = android.util.Log.e(tag, message);
			}
		}
		return res;
	}

	/**
	 * Compared against Android's Log constants: with Log.INFO, verbose and debug calls are dropped
	 * while info, warn and error pass.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	private boolean shouldLog(String tag, String message) {
		// A tag that is a key in filters lets any message through. With no filters and no pattern,
		// everything passes. Otherwise the whole message must match the pattern.
		return filters.containsKey(tag) || (filters.size() == 0 && pattern == null)
				|| (pattern != null && pattern.matcher(message).matches());
	}
}
