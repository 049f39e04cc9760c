package valnorel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnorel.android.ui.AccountSelectionActivity;

/**
 * The account picker's receiver of registration changes (message 101): its list is refreshed.
 */
public class AccountSelectionHandler extends Handler {

	private final AccountSelectionActivity activity;

	public AccountSelectionHandler(AccountSelectionActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AccountSelectionActivity.refreshAccounts(activity);
	}
}
