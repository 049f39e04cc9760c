/*
 * STAND-IN for Google Play services' Instance ID listener service (com.google.android.gms.iid), which
 * is not served here. The services library tells the app that its tokens must be fetched again by an
 * intent with the action "com.google.android.gms.iid.InstanceID"; the service then calls
 * onTokenRefresh, which the app overrides.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service told when the app's Instance ID tokens have to be fetched again.
 */
public class InstanceIDListenerService extends Service {

	/** The action a token refresh arrives with. */
	public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

	/** Called when the tokens of this install have to be fetched again. */
	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
