/*
 * Fetches a push token from the instance ID service on the IntentService worker thread. It stores
 * the token in the app settings under pn-uri, with pn-type set to android. If writing the settings
 * fails, an error entry is written instead. Any failure to fetch the token is logged rather than
 * rethrown.
 */
package com.valnorel.android.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.AppLog;

/**
 * Represents a service that handles register intent.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super("RegIntentService");
    }

    /**
     * Called when an new intent is received.
     *
     * @param intent
     *         The intent value.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            String token = instanceID.getToken("", "GCM", null);

            ValnorelApp app = ValnorelApp.getInstance();
            try {
                app.getSettings().put("pn-uri", token);
                app.getSettings().put("pn-type", "android");
            }
            catch (Exception ce) {
                // If this put also throws, the outer catch logs the failure.
                app.getSettings().put("Error", "Error generating push token");
            }
        }
        catch (Exception e) {
            AppLog.error("RegIntentService", "Failed to complete token refresh", e);
        }
    }
}
