package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.airtimesharing.android.app.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.msg.ui.MessageListItem;

/**
 * The chat's message list: one MessageListItem row per message of the thread, oldest first. The
 * message models are kept per message id while the cursor stays the same.
 */
public class MessageListAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    private final LruCache<Long, MessageItem> cache = new LruCache<Long, MessageItem>(100);
    private boolean groupConversation;

    public MessageListAdapter(ComposeMessageActivity activity) {
        super(activity, null, 0);
        inflater = LayoutInflater.from(activity);
    }

    public void setGroupConversation(boolean group) {
        if (groupConversation != group) {
            groupConversation = group;
            notifyDataSetChanged();
        }
    }

    /** The message of this id, read from the cursor's current row when it is not cached. */
    public MessageItem getCachedMessageItem(long msgId, Cursor cursor) {
        MessageItem item = cache.get(msgId);
        if (item == null && cursor != null && !cursor.isClosed() && cursor.getPosition() >= 0
                && cursor.getLong(0) == msgId) {
            item = MessageItem.from(cursor);
            cache.put(msgId, item);
        }
        return item;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        cache.evictAll();
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.message_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MessageItem item = getCachedMessageItem(cursor.getLong(0), cursor);
        ((MessageListItem) view).bind(item, groupConversation);
    }
}
