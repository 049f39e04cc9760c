/*
 * Handles a pick in a selection dialog over the conversation list. The dialog is closed first,
 * then the list's menu item at the tapped position is run as a menu action, so the position must
 * index that list.
 */
package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ConversationList;

public class ConversationSelectListener implements AdapterView.OnItemClickListener {
    final SelectionDialog dialog;
    final ConversationList conversationList;

    public ConversationSelectListener(ConversationList list, SelectionDialog dialog) {
        this.conversationList = list;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        ConversationList.performMenuAction(this.conversationList, (SelectableItem) ConversationList.getMenuItems(this.conversationList).get(position));
    }
}
