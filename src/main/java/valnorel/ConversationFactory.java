package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The conversation (thread) model of the chat screens: one row of the app's conversation store
 * (ConversationProvider), with its recipients, date, snippet, unread state, new-message count and
 * draft, and the thread-level reads and writes of that store.
 */
public class ConversationFactory {
    /** Authority of the app's own conversation store (ConversationProvider). */
    public static final String AUTHORITY = "com.airtimesharing.android.app.conversations";
    public static final Uri CONVERSATION_URI = Uri.parse("content://" + AUTHORITY + "/threads");

    public static final String ID = "_id";
    /** The thread's numbers, normalized and joined by RecipientSet.SEPARATOR. */
    public static final String RECIPIENT = "recipient";
    public static final String DATE = "date";
    public static final String SNIPPET = "snippet";
    /** 1 when the thread has no unread message. */
    public static final String READ = "read";
    /** Messages received since the thread was last seen in the list. */
    public static final String MESSAGE_COUNT = "message_count";
    public static final String DRAFT = "draft";

    /** Column 0 is the thread id; recipient holds the peer number. */
    public static final String[] CONVERSATION_PROJECTION = {
            ID, RECIPIENT, DATE, SNIPPET, READ, MESSAGE_COUNT, DRAFT
    };
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_RECIPIENT = 1;
    private static final int COLUMN_DATE = 2;
    private static final int COLUMN_SNIPPET = 3;
    private static final int COLUMN_READ = 4;
    private static final int COLUMN_MESSAGE_COUNT = 5;
    private static final int COLUMN_DRAFT = 6;

    /** Token of the thread list query in ConversationQueryHandler. */
    public static final int THREAD_LIST_QUERY_TOKEN = 1701;

    private long threadId;
    private RecipientSet recipients;
    private long date;
    private String snippet;
    private boolean unread;
    private int messageCount;
    private String draft;

    private ConversationFactory() {
    }

    /** The thread at the cursor's current row, which must hold CONVERSATION_PROJECTION. */
    public static ConversationFactory from(Context context, Cursor cursor) {
        ConversationFactory conv = new ConversationFactory();
        conv.threadId = cursor.getLong(COLUMN_ID);
        conv.recipients = RecipientSet.fromKey(cursor.getString(COLUMN_RECIPIENT), false);
        conv.date = cursor.getLong(COLUMN_DATE);
        conv.snippet = cursor.getString(COLUMN_SNIPPET);
        conv.unread = cursor.getInt(COLUMN_READ) == 0;
        conv.messageCount = cursor.getInt(COLUMN_MESSAGE_COUNT);
        conv.draft = cursor.getString(COLUMN_DRAFT);
        return conv;
    }

    /** Starts the query of all threads, newest first; the handler gets the cursor. */
    public static void startQuery(ConversationQueryHandler handler) {
        handler.cancelOperation(THREAD_LIST_QUERY_TOKEN);
        handler.startQuery(THREAD_LIST_QUERY_TOKEN, null, CONVERSATION_URI, CONVERSATION_PROJECTION,
                null, null, DATE + " DESC");
    }

    /** Whether the recipient cache the threads take their names from is set up (Recipient.init). */
    public static boolean isCacheLoaded() {
        return ContactCache.isCreated();
    }

    /** The thread whose recipients are exactly these numbers, or 0 if there is none. */
    public static long findThreadId(Context context, String recipientKey) {
        Cursor cursor = context.getContentResolver().query(CONVERSATION_URI, new String[]{ID},
                RECIPIENT + " = ?", new String[]{recipientKey}, null);
        if (cursor == null) {
            return 0L;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /** The thread of these numbers; a new empty thread is stored if there is none. */
    public static long getOrCreateThreadId(Context context, String recipientKey) {
        long threadId = findThreadId(context, recipientKey);
        if (threadId == 0L) {
            ContentValues values = new ContentValues();
            values.put(RECIPIENT, recipientKey);
            values.put(DATE, System.currentTimeMillis());
            Uri uri = context.getContentResolver().insert(CONVERSATION_URI, values);
            threadId = Long.parseLong(uri.getLastPathSegment());
        }
        return threadId;
    }

    /** The recipient key (column recipient) of a thread, or null if it is gone. */
    public static String getRecipientKey(Context context, long threadId) {
        return getThreadColumn(context, threadId, RECIPIENT);
    }

    /** One text column of a thread, or null if the thread is gone or the column empty. */
    private static String getThreadColumn(Context context, long threadId, String column) {
        Cursor cursor = context.getContentResolver().query(threadUri(threadId), new String[]{column},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Uri threadUri(long threadId) {
        return Uri.withAppendedPath(CONVERSATION_URI, String.valueOf(threadId));
    }

    /** Marks every message of the thread read; the store then marks the thread read. */
    public static void markAsRead(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put(MessageItem.READ, 1);
        context.getContentResolver().update(MessageItem.MESSAGES_URI, values,
                MessageItem.THREAD_ID + " = ? AND " + MessageItem.READ + " = 0",
                new String[]{String.valueOf(threadId)});
    }

    /** Clears the thread's new-message count in the store. */
    public static void clearMessageCount(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_COUNT, 0);
        context.getContentResolver().update(threadUri(threadId), values, null, null);
    }

    /** Stores the thread's unsent text; null or empty text removes the draft. */
    public static void setDraft(Context context, long threadId, String text) {
        ContentValues values = new ContentValues();
        if (text == null || text.length() == 0) {
            values.putNull(DRAFT);
        } else {
            values.put(DRAFT, text);
        }
        context.getContentResolver().update(threadUri(threadId), values, null, null);
    }

    /** The thread's draft text, or null. */
    public static String getDraft(Context context, long threadId) {
        return getThreadColumn(context, threadId, DRAFT);
    }

    public RecipientSet getRecipients() {
        return recipients;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean hasUnread() {
        return unread;
    }

    public int getMessageCount() {
        return messageCount;
    }

    /** Forgets the new-message count of this model; AccountStore.onThreadRead clears the stored one. */
    public void clearMessageCount() {
        messageCount = 0;
    }

    public boolean hasDraft() {
        return draft != null && draft.length() > 0;
    }

    public long getDate() {
        return date;
    }

    public CharSequence getSnippet() {
        return snippet == null ? "" : snippet;
    }
}
