/*
 * Opens a conversation when a list row is tapped. The row's cursor is read from the list view at
 * the clicked position and turned into a conversation object, and that conversation's thread id is
 * passed to the list's open routine.
 */
package valnorel;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.msg.ui.ConversationList;

public class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationList conversationList;

    public ConversationItemClickListener(ConversationList list) {
        this.conversationList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) ConversationList.getConversationListView(this.conversationList).getItemAtPosition(position);
        long threadId = ConversationFactory.from(this.conversationList.getApplicationContext(), cursor).getThreadId();
        ConversationList.openConversation(this.conversationList, threadId);
    }
}
