package valnorel;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The delete dialog's confirm button: deletes the given threads (null: all threads) with their
 * messages, through the screen's query handler.
 */
public class DeleteThreadListener implements DialogInterface.OnClickListener {
    private final ArrayList<Long> threadIds;
    private final BaseQueryHandler handler;

    public DeleteThreadListener(ArrayList<Long> threadIds, BaseQueryHandler handler) {
        this.threadIds = threadIds;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (threadIds == null) {
            handler.startDelete(BaseQueryHandler.DELETE_THREADS_TOKEN, null, ConversationFactory.CONVERSATION_URI,
                    null, null);
        } else {
            for (Long threadId : threadIds) {
                handler.startDelete(BaseQueryHandler.DELETE_THREADS_TOKEN, null,
                        ConversationFactory.threadUri(threadId), null, null);
            }
        }
    }
}
