package valnorel;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnorel.android.ui.AccountsActivity;

/**
 * "Manual configuration": the account-type chooser opens (request 3), then the editor of the
 * chosen type.
 */
public class ManualSetupListener implements DialogInterface.OnClickListener {

	private final AccountsActivity activity;

	public ManualSetupListener(AccountsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivityForResult(new Intent(activity, FeatureFlags.setupActivityClass), 3);
	}
}
