package valnorel;

import android.content.ContentResolver;
import android.database.Cursor;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

/**
 * The chat screen's query handler: loads the thread's messages into the message list (then, once
 * shown, the delayed update scrolls to the end and marks them read), and closes the chat when its
 * thread has been deleted.
 */
public class ComposeMessageHandler extends BaseQueryHandler {
    /** Token of the message list query. */
    public static final int MESSAGE_LIST_QUERY_TOKEN = 1901;

    final ComposeMessageActivity activity;

    public ComposeMessageHandler(ComposeMessageActivity activity, ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    /** Loads the messages of a thread, oldest first. */
    public void startMessageListQuery(long threadId) {
        cancelOperation(MESSAGE_LIST_QUERY_TOKEN);
        startQuery(MESSAGE_LIST_QUERY_TOKEN, threadId, MessageItem.MESSAGES_URI, MessageItem.PROJECTION,
                MessageItem.THREAD_ID + " = ?", new String[]{String.valueOf(threadId)},
                MessageItem.DATE + " ASC, " + MessageItem.ID + " ASC");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token != MESSAGE_LIST_QUERY_TOKEN || activity.isFinishing()
                || ComposeMessageActivity.getThreadId(activity) != (Long) cookie) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        activity.msgListAdapter.changeCursor(cursor);
        post(new ComposeDelayedRunnable(this));
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (token == DELETE_THREADS_TOKEN) {
            activity.finish();
        }
    }
}
