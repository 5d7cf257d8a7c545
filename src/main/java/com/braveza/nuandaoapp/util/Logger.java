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
	 * logLevel is a platform level: debug logs at Log.DEBUG or below, and error at Log.ERROR or
	 * below. With the default Log.VERBOSE both print.
	 */
	public static void debug(String tag, String message) {
		if (logLevel > Log.DEBUG) {
			return;
		}
		if (showThreadName) {
			message = "[" + currentThreadName() + "]" + message;
		}
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		if (logLevel > Log.ERROR) {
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
