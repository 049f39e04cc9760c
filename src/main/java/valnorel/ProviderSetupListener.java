package valnorel;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnorel.android.external.FirstLaunch;
import com.valnorel.android.ui.AccountsActivity;

/**
 * "Select provider from list": the account comes from the provider, through its login screen
 * (FirstLaunch), which provisions the user's accounts.
 */
public class ProviderSetupListener implements DialogInterface.OnClickListener {

	private final AccountsActivity activity;

	public ProviderSetupListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, FirstLaunch.class)
				.putExtra("first_launch", false));
	}
}
