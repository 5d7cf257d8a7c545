/*
 * Installs a handler for uncaught exceptions on the calling thread. It writes each crash to a
 * timestamped text file and then exits the process. The file is homeDir/<yyyy-MM-dd HH-mm-ss>.txt
 * and holds one header line with the time, app version code, OS release and thread name, followed
 * by the stack trace. With a null homeDir, or when the file cannot be opened, the process exits
 * without writing.
 */
package com.braveza.nuandaoapp.util;

import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashHandler {

	public static void init(String homeDir, CrashLogInfo app) {
		setCrashLogHandler(homeDir, app.appVersion);
	}

	public static void setCrashLogHandler(final String homeDir,
			final int appVersion) {
		// The handler is set on the current thread only, so exceptions on other threads do not
		// reach it.
		Thread.currentThread().setUncaughtExceptionHandler(
				new UncaughtExceptionHandler() {

					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						ex.printStackTrace();
						if (null == homeDir) {
							System.exit(0);
							return;
						}
						File fileDir = new File(homeDir);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						CharSequence fileName = formatTime(System
								.currentTimeMillis());
						// Two crashes in the same second get the same name, and the later one
						// replaces the file, because PrintWriter(path) truncates it.
						String path = homeDir + "/" + fileName + ".txt";
						File file = new File(path);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						PrintWriter pw = null;
						try {
							pw = new PrintWriter(path);
						} catch (FileNotFoundException e) {
							System.exit(0);
							return;
						}
						pw.write(String
								.format("crashed by uncaught exception at %s, apk version is %d"
										+ ", os version is %s, thread: %s\r\n",
										fileName, appVersion,
										Build.VERSION.RELEASE, thread.getName()));
						ex.printStackTrace(pw);
						pw.flush();
						pw.close();
						System.exit(0);
					}
				});
	}

	/**
	 * Uses hyphens in place of colons in the time part, so the result contains no colons.
	 */
	public static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		return format.format(new Date(time));
	}

	private static UncaughtExceptionHandler exitHandler = new UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			System.exit(0);
		}
	};
}
