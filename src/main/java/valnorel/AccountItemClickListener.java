package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.AccountSelectionActivity;

import java.util.List;

/**
 * A tap on an account in the account picker: it becomes the account calls go out from, and the
 * picker returns it (extra android.intent.extra.UID) and closes.
 */
public class AccountItemClickListener implements AdapterView.OnItemClickListener {

	private final AccountSelectionActivity activity;
	private final List<AccountConfig> accounts;

	public AccountItemClickListener(AccountSelectionActivity activity, List<AccountConfig> accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountConfig account = accounts.get(position);
		AccountSelectionActivity.getApp(activity).callManager
				.setCurrentAccount(account.getAccountId());
		activity.setResult(Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_UID, account.getAccountId()));
		activity.finish();
	}
}
