/*
 * Keeps one process-wide instance, created when the class loads, that holds a reference to the
 * main activity and to the current activity. clearActivity drops only the current activity and
 * leaves the main one in place.
 */
package com.braveza.nuandaoapp.util;

import android.app.Activity;

import com.braveza.nuandaoapp.activities.MainActivity;

public final class ActivityTracker {
	/**
	 * Set eagerly, so getInstance never returns null.
	 */
	private static ActivityTracker INSTANCE = new ActivityTracker();
	private Activity currentActivity;
	private MainActivity mainActivity;

	private ActivityTracker() {
	}

	public static void initialize() {
	}

	public static ActivityTracker getInstance() {
		return INSTANCE;
	}

	public final void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final MainActivity getMainActivity() {
		return mainActivity;
	}

	public final void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public final void clearActivity() {
		currentActivity = null;
	}

	public static void recycle() {
	}
}
