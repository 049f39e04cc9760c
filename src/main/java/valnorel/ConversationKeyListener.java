/*
 * Turns a DEL key press on the conversation ListView into a delete confirmation for the selected
 * thread, passing along the list's query handler.
 */
package valnorel;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.valnorel.android.msg.ui.ConversationList;

/**
 * The DEL key on a selected thread asks to delete it.
 */
public class ConversationKeyListener implements View.OnKeyListener {
    final ConversationList list;

    public ConversationKeyListener(ConversationList list) {
        this.list = list;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            ListView listView = (ListView) v;
            long threadId = listView.getSelectedItemId();
            // Skips the confirmation when no row is selected, since getSelectedItemId then gives a
            // negative invalid id.
            if (threadId > 0) {
                ConversationList.confirmDeleteConversation(threadId, ConversationList.getQueryHandler(list), list);
            }
            // Only the DEL press is consumed; its release and every other key fall through.
            return true;
        }
        return false;
    }
}
