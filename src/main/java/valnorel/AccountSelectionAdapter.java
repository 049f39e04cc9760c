package valnorel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.AccountSelectionActivity;

import java.util.List;

/**
 * The rows of the account picker: each account, its registration state when the picker shows it
 * (extra show_account_status), and the mark of the account calls go out from (extra
 * show_default_account).
 */
public class AccountSelectionAdapter extends ArrayAdapter<AccountConfig> {

	private final AccountSelectionActivity activity;
	private final int defaultAccountId;

	public AccountSelectionAdapter(Context context, AccountSelectionActivity activity,
			List<AccountConfig> accounts, int defaultAccountId) {
		super(context, R.layout.account_item, accounts);
		this.activity = activity;
		this.defaultAccountId = defaultAccountId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountConfig account = getItem(position);
		View row = AccountAdapter.bindRow(getContext(), convertView, parent, account,
				AccountSelectionActivity.isShowAccountStatus(activity));
		RadioButton mark = (RadioButton) row.findViewById(R.id.account_default);
		boolean showDefault = AccountSelectionActivity.isShowDefaultAccount(activity);
		mark.setVisibility(showDefault ? View.VISIBLE : View.GONE);
		mark.setChecked(showDefault && account.getAccountId() == defaultAccountId);
		return row;
	}
}
