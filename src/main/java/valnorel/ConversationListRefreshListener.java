/*
 * Reacts to each list-change notification by reloading the conversation list given at
 * construction, through the list's static reload.
 */
package valnorel;

import com.valnorel.android.msg.ui.ConversationList;

public class ConversationListRefreshListener implements ConversationListListener {
    final ConversationList conversationList;

    public ConversationListRefreshListener(ConversationList list) {
        this.conversationList = list;
    }

    @Override
    public final void onListChanged() {
        ConversationList.reload(this.conversationList);
    }
}
