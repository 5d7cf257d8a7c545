package com.braveza.nuandaoapp.util;

import android.util.Log;

public final class Logger {

	public static boolean fileLogging = false;

	public static boolean verbose = false;

	// 是否在日志中显示当前运行线程
	public static boolean showThreadName = false;

	// 日志等级
	public static int logLevel = Log.VERBOSE;

	/**
	 * Levels are compared to fixed numbers: debug logs only at logLevel 0 or below, and error at 2
	 * or below. With the default Log.VERBOSE (2), errors print and debug does not.
	 */
	public static void debug(String tag, String message) {
		if (logLevel > 0) {
			return;
		}
		if (showThreadName) {
			message = "[" + currentThreadName() + "]" + message;
		}
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		if (logLevel > 2) {
			return;
		}
		if (showThreadName) {
			message = "[" + currentThreadName() + "]" + message;
		}
		Log.e(tag, message);
	}

	private static String currentThreadName() {
		Thread current = Thread.currentThread();
		if (null == current) {
			return "";
		}
		return current.getName();
	}
}
