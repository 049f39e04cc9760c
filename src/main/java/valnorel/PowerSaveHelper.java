/*
 * Static helpers that check whether the system battery saver is on and show a one-button alert
 * about it; callers decide when to check and when to warn.
 */
package valnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.PowerManager;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Warns that the system's battery saver may hold back incoming calls.
 */
public final class PowerSaveHelper {

	private PowerSaveHelper() {
	}

	public static boolean isWarningNeeded() {
		PowerManager pm = (PowerManager) ValnorelApp.getInstance().getSystemService(Context.POWER_SERVICE);
		// A missing power service counts as no warning needed.
		return pm != null && pm.isPowerSaveMode();
	}

	public static void showWarning(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.power_save_warning)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
