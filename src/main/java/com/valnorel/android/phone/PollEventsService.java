package com.valnorel.android.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process alive to take the engine's events while the app runs in the background.
 */
public class PollEventsService extends Service {

	private static volatile boolean running;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
