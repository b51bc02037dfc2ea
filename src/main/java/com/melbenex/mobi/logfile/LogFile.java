package com.melbenex.mobi.logfile;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Create and managed a logging file.
 * Rotates when the date changes. Writes cache to file when: Flush command, On
 * cache size of more than 5, On date change.
 */
public class LogFile {
	private String		currentFilePath;
	private String		timeFormat			= "yyyy/MM/dd HH:mm:ss";
	private String		fileNameFormat		= "yyyyMMdd";
	private Date		rotationDate;
	private SimpleDateFormat	timeFormatter		= null;
	private SimpleDateFormat	fileNameFormatter	= null;
	private File		logFile				= null;
	private Boolean		ready;
	private String		logDir;
	private String		baseDir;
	private final String	tag;

	/**
	 * Create a new LogFile in the external storage directory.
	 */
	public LogFile(String tag, String logDir) {
		this(tag, logDir, Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * Create a new LogFile. Log files are written to the "logs" folder inside logDir.
	 */
	public LogFile(String tag, String logDir, String baseDir) {
		this.tag = tag;
		timeFormatter = new SimpleDateFormat(timeFormat);
		fileNameFormatter = new SimpleDateFormat(fileNameFormat);
		buffer = new ArrayList<String>(10000);
		this.logDir = logDir;
		this.baseDir = baseDir;
		// A trailing slash is ensured so the tag forms its own path segment. For example,
		// "/sdcard" and tag "app" give "/sdcard/app/".
		if (!this.baseDir.endsWith("/")) {
			this.baseDir = this.baseDir.concat("/");
		}

		this.baseDir = this.baseDir + tag + "/";
		// Files are named by the day in yyyyMMdd format inside logDir + "/logs".
		this.logDir = this.logDir + "/logs";
		openLogFile();
	}

	/**
	 * ready is false only when the folder can't be made. If the file can't be created, logFile
	 * becomes null, and flush then leaves entries in the buffer.
	 */
	private void openLogFile() {
		File file = new File(logDir);
		if (!file.exists()) {
			// Make folder
			ready = file.mkdirs();
		} else {
			ready = true;
		}

		if (ready) {
			// createFileName also sets rotationDate, which write compares against. It is only set
			// when ready, and write only reads it when ready.
			currentFilePath = file.getAbsolutePath() + "/" + createFileName();
			logFile = new File(currentFilePath);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					logFile = null;
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Files are deleted before the folder because File.delete fails on a non-empty directory.
	 */
	public void deleteLogs() {
		if (logDir != null) {
			File f = new File(logDir);
			if (f.isDirectory()) {
				for (String s : f.list()) {
					File file = new File(f, s);
					file.delete();
				}
				f.delete();
			}

		}
	}

	private ArrayList<String>	buffer;

	/**
	 * Write a log entry. Includes date and time. Will split the files for each date.
	 */
	public synchronized void write(String text, boolean flushing) {
		if (ready) {
			// The buffer is flushed before the new entry is added, so an entry from a new day goes
			// to the new day's file. With 6 entries buffered, the 7th write flushes those 6 first.
			if (!isSameDay(new Date(), rotationDate) || (buffer.size() > 5)
					|| flushing) {
				flush();
				openLogFile();
			}

			buffer.add(timeFormatter.format(System.currentTimeMillis()) + ":"
					+ text);

			// When flushing is true, the entry is written immediately instead of waiting in the
			// buffer.
			if (flushing) {
				flush();
			}
		}
	}

	/**
	 * Write cache to file.
	 */
	private void flush() {
		if (logFile != null) {
			try {
				// The file is opened in append mode so earlier entries of the same day are kept.
				// The buffer is cleared only after close succeeds.
				BufferedWriter out = new BufferedWriter(new FileWriter(logFile, true));
				int size = buffer.size();
				for (int i = 0; i < size; i++) {
					out.append(buffer.get(i));
					out.newLine();
				}
				out.close();
				buffer.clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the current date as rotation date and returns it formatted as file name.
	 */
	private String createFileName() {
		rotationDate = new Date();
		return fileNameFormatter.format(rotationDate);
	}

	/**
	 * Compares year and day of year in the default time zone.
	 */
	private boolean isSameDay(Date now, Date then) {
		Calendar calNow = Calendar.getInstance();
		Calendar calThen = Calendar.getInstance();
		calNow.setTime(now);
		calThen.setTime(then);
		return (calNow.get(Calendar.YEAR) == calThen.get(Calendar.YEAR))
				&& (calNow.get(Calendar.DAY_OF_YEAR) == calThen.get(Calendar.DAY_OF_YEAR));
	}

	public boolean isAvailable() {
		return ready;
	}
}
