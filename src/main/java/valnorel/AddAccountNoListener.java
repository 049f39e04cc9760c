package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.AccountsActivity;

/**
 * "No" to "Do you have an account?": without an account there is nothing to set up, so the
 * question closes.
 */
public class AddAccountNoListener implements DialogInterface.OnClickListener {

	public AddAccountNoListener(AccountsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
