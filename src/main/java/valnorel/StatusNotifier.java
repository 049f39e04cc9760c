/*
 * Posts and removes one ongoing "wrong network" notice under a fixed id. The constructor creates a
 * low-importance channel for it on Android O and later. Because the id is fixed, repeated show
 * calls replace the notice instead of stacking, and one hide call removes it.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.airtimesharing.android.app.R;

/**
 * The app's status-bar notifications.
 */
public class StatusNotifier {

	static final int NETWORK_NOT_ALLOWED_ID = 3;
	private static final String CHANNEL = "status";

	private final Context context;
	private final NotificationManager manager;

	public StatusNotifier(Context context) {
		this.context = context;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists changes nothing, so every new instance can
		// safely repeat this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
	}

	/** Tells the user that the settings forbid running on the current network. */
	public void showNetworkNotAllowed() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.wrong_wireless_network_type))
				.setOngoing(true);
		manager.notify(NETWORK_NOT_ALLOWED_ID, builder.build());
	}

	public void hideNetworkNotAllowed() {
		manager.cancel(NETWORK_NOT_ALLOWED_ID);
	}
}
