package valnorel;

import android.app.NotificationManager;
import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The orderly end of the app before its process goes (config tab's exit row): the network policy
 * stops watching, the app's notifications go away, and the engine, the poll service and the tab
 * screen stop.
 */
public final class AppExit {

	private AppExit() {
	}

	public static void shutdown() {
		ValnorelApp app = ValnorelApp.getInstance();
		app.connectionPolicy.stop();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		CallUtils.exitApp();
	}
}
