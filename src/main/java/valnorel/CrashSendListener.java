package valnorel;

import android.view.View;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.ValnorelCrashActivity;

import java.io.File;

/**
 * The crash screen's send button: mails the log files, then offers to clear them.
 */
public class CrashSendListener implements View.OnClickListener {

	private final ValnorelCrashActivity activity;
	private final boolean nativeCrash;

	public CrashSendListener(ValnorelCrashActivity activity, boolean nativeCrash) {
		this.activity = activity;
		this.nativeCrash = nativeCrash;
	}

	/** The engine's crash dumps for a native crash, the app's debug logs otherwise. */
	static String logFolder(ValnorelCrashActivity activity, boolean nativeCrash) {
		return nativeCrash ? ValnorelApp.crashDumpPath : ValnorelApp.logPath;
	}

	@Override
	public void onClick(View v) {
		String folder = logFolder(activity, nativeCrash);
		ValnorelCrashActivity.sendCrashReport(activity, ValnorelCrashActivity.listLogFiles(new File(folder)));
		ValnorelCrashActivity.showClearLogDialog(activity, folder);
	}
}
