/*
 * Holds the tab screen and, when the stop broadcast arrives, unregisters itself from that screen
 * and finishes it. register() attaches any receiver to this stop action. On Android 13 and later
 * it uses the overload with RECEIVER_NOT_EXPORTED.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.valnorel.android.ui.ValnorelTab;

/**
 * Closes the tab screen when the app's service stops (CallUtils.exitApp()).
 */
public class ServiceStateReceiver extends BroadcastReceiver {

	public static final String ACTION_STOPPED = "com.airtimesharing.android.app.action.SERVICE_STOPPED";

	private final ValnorelTab tab;

	/**
	 * The byte argument is never read.
	 */
	public ServiceStateReceiver(ValnorelTab tab, byte unused) {
		this.tab = tab;
	}

	/** Registers a receiver for the app's own stop broadcast. */
	public static void register(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_STOPPED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver must have been registered on this same tab, or unregisterReceiver throws
		// IllegalArgumentException before finish() runs.
		tab.unregisterReceiver(this);
		tab.finish();
	}
}
