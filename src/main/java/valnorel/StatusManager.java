package valnorel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog.Calls;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Keeps the missed-calls entry of the status bar in line with the call log: refresh() shows it
 * while the log holds missed calls not yet seen (type missed, new = 1) and removes it once the
 * call log screen has marked them read. Tapping it opens the call log tab.
 */
public final class StatusManager {

	static final int MISSED_CALLS_ID = 4;
	private static final String CHANNEL = "missed_calls";

	private static StatusManager instance;

	private final ValnorelApp app;
	private final NotificationManager manager;

	private StatusManager(ValnorelApp app) {
		this.app = app;
		this.manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					app.getString(R.string.notification_missedCallsTitle), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static synchronized StatusManager getInstance() {
		if (instance == null) {
			instance = new StatusManager(ValnorelApp.getInstance());
		}
		return instance;
	}

	/** Reads the unseen missed calls from the call log and shows or removes their entry. */
	public void refresh() {
		if (!app.isCallLogAvailable()) {
			return;
		}
		Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls.NUMBER},
				Calls.TYPE + " = ? AND " + Calls.NEW + " = ?",
				new String[] {String.valueOf(Calls.MISSED_TYPE), "1"}, Calls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return;
		}
		int count = cursor.getCount();
		String lastNumber = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();

		if (count == 0) {
			manager.cancel(MISSED_CALLS_ID);
			return;
		}
		Intent intent = new Intent("com.airtimesharing.android.app.action.CALL_LOGS_TAB")
				.setPackage(app.getPackageName());
		PendingIntent content = PendingIntent.getActivity(app, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(app, CHANNEL) : new Notification.Builder(app);
		builder.setSmallIcon(R.drawable.ic_call_log_missed)
				.setContentIntent(content)
				.setAutoCancel(true)
				.setTicker(app.getString(R.string.notification_missedCallTicker, lastNumber));
		if (count == 1) {
			builder.setContentTitle(app.getString(R.string.notification_missedCallTitle))
					.setContentText(lastNumber);
		} else {
			builder.setContentTitle(app.getString(R.string.notification_missedCallsTitle))
					.setContentText(app.getString(R.string.notification_missedCallsMsg, count));
		}
		manager.notify(MISSED_CALLS_ID, builder.build());
	}
}
