package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.AccountsActivity;

/**
 * A tap in the long-press popup of an account row: the popup closes and AccountsActivity carries
 * out the picked action (the header row does nothing).
 */
public class ContextMenuClickListener implements AdapterView.OnItemClickListener {

	private final AccountsActivity activity;
	private final SelectionDialog dialog;

	public ContextMenuClickListener(AccountsActivity activity, SelectionDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectableItem item = AccountsActivity.getContextMenuItems(activity).get(position);
		dialog.dismiss();
		AccountsActivity.handleContextItem(activity, item);
	}
}
