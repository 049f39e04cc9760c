package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.AccountsActivity;

import java.util.List;

/**
 * The rows of one account list in AccountsActivity: name, user@host and registration state. Its
 * row binding is shared by the account picker and the widget's account list.
 */
public class AccountAdapter extends ArrayAdapter<AccountConfig> {

	public AccountAdapter(Context context, AccountsActivity activity, List<AccountConfig> accounts) {
		super(context, R.layout.account_item, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(getContext(), convertView, parent, getItem(position), true);
	}

	/** Fills an account_item row (made if convertView is null) for the account. */
	static View bindRow(Context context, View convertView, ViewGroup parent, AccountConfig account,
			boolean showStatus) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.account_item, parent, false);
		((TextView) row.findViewById(R.id.account_name)).setText(account.getName());
		((TextView) row.findViewById(R.id.account_detail)).setText(
				account.getUsername() + "@" + account.getHost());
		RegistrationState state = getRegistrationState(account);
		ImageView icon = (ImageView) row.findViewById(R.id.account_status_icon);
		TextView status = (TextView) row.findViewById(R.id.account_status);
		icon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		status.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		icon.setImageResource(getStatusIcon(state));
		status.setText(getStatusText(state));
		return row;
	}

	/** The account's registration as the engine reports it; NOT_REGISTERED when it does not run it. */
	public static RegistrationState getRegistrationState(AccountConfig account) {
		AccountState state = CallManager.getInstance().getAccountState(account.getAccountId());
		return state == null ? RegistrationState.NOT_REGISTERED
				: state.getRegistrationInfo().getState();
	}

	public static int getStatusIcon(RegistrationState state) {
		switch (state) {
			case READY:
				return R.drawable.ic_account_ready;
			case REGISTERING:
				return R.drawable.ic_account_registering;
			case REGISTRATION_FAILED:
				return R.drawable.ic_account_failed;
			default:
				return R.drawable.ic_account_not_registered;
		}
	}

	public static int getStatusText(RegistrationState state) {
		switch (state) {
			case READY:
				return R.string.status_ready;
			case REGISTERING:
				return R.string.status_registering;
			case REGISTRATION_FAILED:
				return R.string.status_register_failed;
			default:
				return R.string.status_not_registered;
		}
	}
}
