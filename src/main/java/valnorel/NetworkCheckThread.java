package valnorel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Looks at the network again a little later, for a connectivity change that came without a
 * connected network, and tells the listener what it found.
 */
class NetworkCheckThread extends Thread {

	static final int CHECK_DELAY_MS = 3000;

	private final NetworkEventListener listener;

	NetworkCheckThread(NetworkEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			sleep(CHECK_DELAY_MS);
		} catch (InterruptedException e) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) ValnorelApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			listener.onConnected();
		} else {
			listener.onDisconnected();
		}
	}
}
