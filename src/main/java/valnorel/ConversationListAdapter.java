/*
 * Binds the conversation list's cursor rows to inflated conversation_list_item views, each filled
 * from a conversation built from the current row. Because it observes its cursor's content, a
 * change in the store reaches onContentChanged, which calls the listener set through
 * setOnContentChangedListener rather than requerying. Rows the list recycles stop listening.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.airtimesharing.android.app.R;
import com.valnorel.android.msg.ui.ConversationList;
import com.valnorel.android.msg.ui.ConversationListItem;

/**
 * The conversation list's adapter: one ConversationListItem row per thread. A change in the store
 * is handed to its listener (which requeries) instead of a blocking requery; scrapped rows stop
 * listening for recipient updates.
 */
public class ConversationListAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    private final LayoutInflater inflater;
    private ConversationListListener listener;

    public ConversationListAdapter(ConversationList list) {
        // The cursor starts as null and arrives later through changeCursor.
        super(list, null, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(list);
    }

    public void setOnContentChangedListener(ConversationListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onContentChanged() {
        Cursor cursor = getCursor();
        // Without a listener, or once the cursor is gone or closed, a change is dropped: nothing
        // here requeries.
        if (listener != null && cursor != null && !cursor.isClosed()) {
            listener.onListChanged();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is not attached to the parent, because the ListView adds it itself; parent only
        // supplies the layout params.
        return inflater.inflate(R.layout.conversation_list_item, parent, false);
    }

    /**
     * The layout's root must be a ConversationListItem, or this cast fails.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ConversationListItem) view).bind(context, ConversationFactory.from(context, cursor));
    }

    /**
     * Runs only when the list view has this adapter registered as its recycler listener.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((ConversationListItem) view).stopListening();
    }
}
