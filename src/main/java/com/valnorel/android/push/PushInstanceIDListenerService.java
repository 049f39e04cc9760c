package com.valnorel.android.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Represents a service that handles refresh token event.
 */
public class PushInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called when a new token is generated.
     */
    @Override
    public void onTokenRefresh() {
        // The new token is fetched in the intent service, off the main thread.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
