/*
 * Receives the finished asynchronous queries and deletes started for the conversation list. A
 * finished thread-list query puts its cursor into the list's adapter, sets the empty-view text,
 * clears the list's refresh-pending flag and restores a saved scroll position once. A finished
 * thread delete reloads the list.
 */
package valnorel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.msg.ui.ConversationList;

/**
 * Runs the conversation list's thread query and deletes, hands the threads to the list's adapter and
 * restores the scroll position the list had before it was paused.
 */
public class ConversationQueryHandler extends BaseQueryHandler {
    final ConversationList list;

    public ConversationQueryHandler(ConversationList list, ContentResolver resolver) {
        super(resolver);
        this.list = list;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token != ConversationFactory.THREAD_LIST_QUERY_TOKEN) {
            return;
        }
        // An activity that is going away takes no cursor, so it is closed here rather than left
        // open.
        if (list.isFinishing() || list.isDestroyed()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // CursorAdapter.changeCursor also closes the cursor it replaces.
        ConversationList.getAdapter(list).changeCursor(cursor);
        ListView listView = ConversationList.getConversationListView(list);
        ((TextView) listView.getEmptyView()).setText(R.string.no_conversations);
        ConversationList.clearRefreshPending(list);
        int position = ConversationList.getLastListPosition(list);
        // A negative value means no position was saved.
        if (position >= 0) {
            listView.setSelectionFromTop(position, ConversationList.getLastListOffset(list));
            // The saved position is reset after use, so a later requery does not jump back to it.
            ConversationList.resetLastListPosition(list);
        }
        list.invalidateOptionsMenu();
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Delete completions with any other token are ignored.
        if (token == DELETE_THREADS_TOKEN) {
            ConversationList.reload(list);
        }
    }
}
