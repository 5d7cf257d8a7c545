/*
 * Static set-up hook whose init only writes an info line to the log.
 */
package com.braveza.nuandaoapp.service;

import android.util.Log;

/**
 * Notifications, set up once when the app starts.
 */
public final class NotificationService {

	public static void init() {
		Log.i("NotificationService", "started");
	}
}
