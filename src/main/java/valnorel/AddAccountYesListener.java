package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.AccountsActivity;

/**
 * "Yes" to "Do you have an account?": the user picks how to set it up, from the provider list or
 * by hand (AccountsActivity.showAddAccountDialog).
 */
public class AddAccountYesListener implements DialogInterface.OnClickListener {

	private final AccountsActivity activity;

	public AddAccountYesListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showAddAccountDialog();
	}
}
