/*
 * Runnable that, when run, tells the conversation list's adapter that its data set changed, so the
 * list view rebinds its visible rows.
 */
package valnorel;

import com.valnorel.android.msg.ui.ConversationList;

public class ConversationNotifyRunnable implements Runnable {
    final ConversationList conversationList;
    final long threadId;
    final boolean notifyFlag;

    public ConversationNotifyRunnable(ConversationList list, long threadId, boolean notify) {
        this.conversationList = list;
        this.threadId = threadId;
        this.notifyFlag = notify;
    }

    @Override
    public void run() {
        ConversationList.getAdapter(this.conversationList).notifyDataSetChanged();
    }
}
