/*
 * Stand-in for TalkingData's TCAgent (analytics, not rebuilt): logs what it is given.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
	private static final String TAG = "TCAgent";

	/**
	 * Only logs here, whereas TalkingData's TCAgent records these events for its analytics
	 * service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void onPageStart(Context context, String page) {
		Log.i(TAG, "page start " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.i(TAG, "page end " + page);
	}
}
