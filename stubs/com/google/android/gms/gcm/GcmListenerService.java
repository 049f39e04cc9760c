/*
 * STAND-IN for Google Play services' GCM listener service (com.google.android.gms.gcm), which is not
 * served here. A push delivered to the app arrives as a "com.google.android.c2dm.intent.RECEIVE"
 * intent; its extras are the message, "from" names the sender. The service hands each one to
 * onMessageReceived on a worker thread, as the library does, and stops when it has none left.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service that receives the app's push messages; the app overrides onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

	/** The action a delivered push message arrives with. */
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Called on a worker thread for each push message.
	 *
	 * @param from the sender of the message
	 * @param data the message's data, without the sender
	 */
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
			final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			final String from = data.getString("from");
			data.remove("from");
			worker.execute(new Runnable() {
				@Override
				public void run() {
					try {
						onMessageReceived(from, data);
					} finally {
						stopSelf(startId);
					}
				}
			});
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
