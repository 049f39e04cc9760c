package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Takes the system's connectivity broadcasts (registered at run time by the app) to the app's
 * network policy.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ValnorelApp.getInstance().connectionPolicy.onConnectivityChange(intent);
	}
}
