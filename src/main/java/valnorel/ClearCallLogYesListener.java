package valnorel;

import android.content.DialogInterface;
import android.provider.CallLog.Calls;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.RecentCallsListActivity;

/**
 * "Yes" of the call log screen's "Delete all" confirmation: removes every row of the call log;
 * the list follows through its content observer.
 */
public class ClearCallLogYesListener implements DialogInterface.OnClickListener {
	final RecentCallsListActivity activity;

	public ClearCallLogYesListener(RecentCallsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (ValnorelApp.getInstance().isCallLogAvailable()) {
			this.activity.getContentResolver().delete(Calls.CONTENT_URI, null, null);
		}
	}
}
