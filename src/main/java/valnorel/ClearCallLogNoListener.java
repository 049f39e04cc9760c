package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.RecentCallsListActivity;

/**
 * "No" of the call log screen's "Delete all" confirmation: closes the dialog (it cannot be
 * cancelled otherwise) and leaves the log as it is.
 */
public class ClearCallLogNoListener implements DialogInterface.OnClickListener {
	final RecentCallsListActivity activity;

	public ClearCallLogNoListener(RecentCallsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
