/*
 * Shows accounts in the widget's account picker, reusing AccountAdapter.bindRow so the rows look
 * like the account list's.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.WidgetAccountSelectionActivity;

import java.util.List;

/**
 * The rows of the widget's account list: each account with its name and user@host.
 */
public class AccountListAdapter extends ArrayAdapter<AccountConfig> {

	public AccountListAdapter(Context context, WidgetAccountSelectionActivity activity,
			List<AccountConfig> accounts) {
		super(context, R.layout.account_item, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// false hides the registration icon and text, so the engine's state is still read but
		// never shown.
		return AccountAdapter.bindRow(getContext(), convertView, parent, getItem(position), false);
	}
}
