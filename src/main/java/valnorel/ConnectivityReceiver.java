package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Takes the system's connectivity broadcasts (registered at run time by the app) to the app's
 * network policy, and lets a forbidden network go.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ValnorelApp app = ValnorelApp.getInstance();
		app.connectionPolicy.onConnectivityChange(intent);
		// A network the run-on settings forbid is let go, as the advanced settings do on leaving.
		if (!app.connectionPolicy.shouldRunOnCurrentNetwork()) {
			app.appBridge.releaseNetwork();
		}
	}
}
