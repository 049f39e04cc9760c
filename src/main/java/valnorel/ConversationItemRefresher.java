package valnorel;

import com.valnorel.android.msg.ui.ConversationListItem;

/**
 * Redraws a conversation row's name line and avatar after its recipient was looked up again.
 */
public class ConversationItemRefresher implements Runnable {
    final ConversationListItem item;

    public ConversationItemRefresher(ConversationListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        ConversationListItem.refreshFromText(item);
    }
}
