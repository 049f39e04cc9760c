package valnorel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnorel.android.ui.AccountsActivity;

/**
 * AccountsActivity's receiver of registration changes (message 101): the account lists are
 * refreshed.
 */
public class ConfigHandler extends Handler {

	private final AccountsActivity activity;

	public ConfigHandler(AccountsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AccountsActivity.refreshLists(activity);
	}
}
