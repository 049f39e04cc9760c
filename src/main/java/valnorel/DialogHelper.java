package valnorel;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Static helpers that tell the user something: a message dialog with an OK button on a screen, or
 * a short toast where there is no screen at hand.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/** Shows the message in a dialog over the given screen. */
	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(true)
				.setNeutralButton(R.string.ok, null)
				.show();
	}

	public static void showMessageRes(Context context, int messageRes) {
		showMessage(context, context.getString(messageRes));
	}

	/** Without a screen at hand the message goes out as a toast from the application. */
	public static void showMessage(int messageRes) {
		showToast(ValnorelApp.getInstance(), messageRes);
	}

	public static void showToast(Context context, int messageRes) {
		Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
	}
}
