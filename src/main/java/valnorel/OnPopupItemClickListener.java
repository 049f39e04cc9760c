package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.RecentCallsListActivity;

/**
 * Dismisses the call log's popup menu and applies the chosen item to the call log row it was
 * built for.
 */
public class OnPopupItemClickListener implements AdapterView.OnItemClickListener {
    final SelectionDialog dialog;
    final RecentCallsListActivity activity;

    public OnPopupItemClickListener(RecentCallsListActivity activity, SelectionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        // The position indexes the activity's menu items, built in the same order as the list.
        RecentCallsListActivity.handleContextMenuItem(this.activity, (SelectableItem) RecentCallsListActivity.getMenuItems(this.activity).get(position));
    }
}
