/*
 * Handles a pick in a selection dialog about one message. The dialog closes first, then the
 * activity's selectable item at the tapped position is applied to the stored message, so the
 * position must index that list.
 */
package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class MessageSelectListener implements AdapterView.OnItemClickListener {
    final SelectionDialog dialog;
    final ComposeMessageActivity activity;
    final MessageItem message;

    public MessageSelectListener(ComposeMessageActivity activity, SelectionDialog dialog, MessageItem message) {
        this.activity = activity;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        ComposeMessageActivity.handleItemSelection(this.activity, (SelectableItem) ComposeMessageActivity.getSelectableItems(this.activity).get(position), this.message);
    }
}
