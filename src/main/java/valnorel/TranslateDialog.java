/*
 * Shows a yes/no dialog that asks the user to help translate. Yes starts a view intent for the
 * fixed translation address, and no just closes the dialog.
 */
package valnorel;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.airtimesharing.android.app.R;

/**
 * Asks the user to help translate the app; yes opens the translation site in the browser.
 */
public class TranslateDialog {

	/**
	 * Package-private, so other code in this package can use the same address.
	 */
	static final String TRANSLATION_URL = "https://translate.provider.example/";

	private final Context context;

	public TranslateDialog(Context context) {
		this.context = context;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.pref_label_translate)
				.setMessage(R.string.translation_dialog_text)
				.setPositiveButton(R.string.translation_dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TRANSLATION_URL)));
						} catch (ActivityNotFoundException e) {
							AppLog.warn("TranslateDialog", "no browser for " + TRANSLATION_URL);
						}
					}
				})
				.setNegativeButton(R.string.translation_dialog_no, null)
				.show();
	}
}
