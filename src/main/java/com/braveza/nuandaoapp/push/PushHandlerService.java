/*
 * Service that does no work of its own: it refuses binding and asks to be restarted if killed.
 */
package com.braveza.nuandaoapp.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that BraveZaApp starts; it stays running and binds to nothing.
 */
public class PushHandlerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after a kill, calling this with a
		// null intent.
		return START_STICKY;
	}
}
