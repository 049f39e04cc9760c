/*
 * Builds the message context menu when the activity allows it. The menu is prepared first and the
 * tapped row is selected. The message item is then looked up in the adapter cache, and a listener
 * bound to that item is set before the item-specific entries are added.
 */
package valnorel;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class MessageContextMenuListener implements View.OnCreateContextMenuListener {
    final ComposeMessageActivity activity;

    public MessageContextMenuListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (ComposeMessageActivity.canShowMessageMenu(this.activity)) {
            ComposeMessageActivity.prepareContextMenu(this.activity, menu);
            AdapterView.AdapterContextMenuInfo adapterInfo;
            // A menu info that is not adapter menu info is logged and leaves the menu only
            // prepared.
            try {
                adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            } catch (ClassCastException e) {
                AppLog.error("ComposeMessageActivity", "bad menuInfo");
                return;
            }
            int position = adapterInfo.position;
            // The message id comes from column 0 of the row the adapter cursor is currently on.
            Cursor cursor = this.activity.msgListAdapter.getCursor();
            long msgId = cursor.getLong(0);
            ComposeMessageActivity.selectMessageView(this.activity, v, position);
            MessageItem msgItem = this.activity.msgListAdapter.getCachedMessageItem(msgId, cursor);
            // If the item cannot be loaded, only an error is logged and no item-specific entries
            // are added.
            if (msgItem == null) {
                AppLog.error("ComposeMessageActivity", "Cannot load message item for msgId = " + msgId);
            } else {
                ComposeMessageActivity.setMessageMenuListener(this.activity, new MessageMenuItemListener(this.activity, msgItem));
                ComposeMessageActivity.populateMessageMenu(this.activity, position, msgItem);
            }
        }
    }
}
