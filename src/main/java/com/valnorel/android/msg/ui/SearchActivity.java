/*
 * onCreate runs one provider query filtered by a LIKE on the message body and hands the cursor to
 * ResultAdapter. ResultAdapter builds a MessageItem from each row as it binds it. A tap reads the
 * row at that position to get its thread id. onDestroy detaches the cursor from the adapter.
 */
package com.valnorel.android.msg.ui;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.ConversationFactory;
import valnorel.MessageDateUtils;
import valnorel.MessageItem;
import valnorel.Recipient;
import valnorel.TextConverter;

/**
 * The message search: lists the chat messages whose text contains the query (extra "query"), newest
 * first, each with its correspondent and time; a tap opens its thread.
 */
public class SearchActivity extends ListActivity {
    /** One result row: the far end's name and time, then the message text. */
    static final class ResultAdapter extends CursorAdapter {
        ResultAdapter(Context context, Cursor cursor) {
            // With flags 0 the adapter registers no content observer, so the results don't follow
            // later changes to the messages.
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The two-line platform layout supplies text1 for the name and time and text2 for the
            // body.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The cursor is already moved to this row's position when bindView is called.
            MessageItem item = MessageItem.from(cursor);
            ((TextView) view.findViewById(android.R.id.text1)).setText(
                    Recipient.getOrCreate(item.getAddress(), false).getName() + "  "
                            + MessageDateUtils.formatTimestamp(context, item.getDate()));
            ((TextView) view.findViewById(android.R.id.text2)).setText(
                    TextConverter.getInstance().convert(item.getBody(), false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // Recipient is set up here when the conversation cache is not loaded, since bindView looks
        // up names through Recipient.getOrCreate.
        if (!ConversationFactory.isCacheLoaded()) {
            Recipient.init(this);
        }
        // A missing query leaves the title null and gives the pattern "%%", which matches every
        // non-null body.
        String query = getIntent().getStringExtra("query");
        setTitle(query);
        ((TextView) getListView().getEmptyView()).setText(R.string.search_empty);
        // The query goes in as a selection argument, so "hi" becomes "%hi%". Any % or _ in it
        // still act as LIKE wildcards.
        Cursor cursor = getContentResolver().query(MessageItem.MESSAGES_URI, MessageItem.PROJECTION,
                MessageItem.BODY + " LIKE ?", new String[]{"%" + (query == null ? "" : query) + "%"},
                MessageItem.DATE + " DESC");
        setListAdapter(new ResultAdapter(this, cursor));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // getItem returns the adapter's cursor moved to this position.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        startActivity(ComposeMessageActivity.createIntent(this, MessageItem.from(cursor).getThreadId()));
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, changeCursor(null) closes the search cursor.
        super.onDestroy();
        ((CursorAdapter) getListAdapter()).changeCursor(null);
    }
}
