/*
 * Wraps ConversationList.reload for one list as a Runnable, so the reload can be posted or
 * scheduled.
 */
package valnorel;

import com.valnorel.android.msg.ui.ConversationList;

/**
 * Reloads the conversation list when run.
 */
public class ConversationReloadRunnable implements Runnable {
    final ConversationList list;

    public ConversationReloadRunnable(ConversationList list) {
        this.list = list;
    }

    @Override
    public void run() {
        ConversationList.reload(list);
    }
}
