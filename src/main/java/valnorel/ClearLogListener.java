package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.ValnorelCrashActivity;

/**
 * Deletes the log files of the folder and closes the crash screen.
 */
public class ClearLogListener implements DialogInterface.OnClickListener {

	private final ValnorelCrashActivity activity;
	private final String path;

	public ClearLogListener(ValnorelCrashActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ValnorelCrashActivity.deleteFilesIn(path);
		dialog.dismiss();
		activity.finish();
	}
}
