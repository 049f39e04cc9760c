package valnorel;

import android.view.View;

import com.valnorel.android.ui.ValnorelCrashActivity;

/**
 * The crash screen's cancel button: nothing is sent, and the logs are cleared so they are not
 * offered again.
 */
public class CrashCancelListener implements View.OnClickListener {

	private final ValnorelCrashActivity activity;
	private final boolean nativeCrash;

	public CrashCancelListener(ValnorelCrashActivity activity, boolean nativeCrash) {
		this.activity = activity;
		this.nativeCrash = nativeCrash;
	}

	@Override
	public void onClick(View v) {
		ValnorelCrashActivity.showClearLogDialog(activity, CrashSendListener.logFolder(activity, nativeCrash));
	}
}
