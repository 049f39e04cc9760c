/*
 * Maps each content URI to a table and, for item URIs, to a row id, then runs query, insert,
 * update or delete on one SQLite database opened through DatabaseHelper. The triggers do the
 * thread bookkeeping, so callers write only messages and the threads rows follow. After any change
 * that touched a row, one notification on the base URI reaches every cursor from query.
 */
package com.valnorel.android.msg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import valnorel.ConversationFactory;
import valnorel.MessageItem;

/**
 * The app's conversation store: threads and their chat messages in SQLite, behind
 * ConversationFactory.CONVERSATION_URI (threads) and ConversationFactory.MESSAGES_URI (messages).
 * Triggers keep each thread's date, snippet, read state and new-message count in step with its
 * messages, and deleting a thread deletes its messages.
 */
public class ConversationProvider extends ContentProvider {
    private static final String DATABASE_NAME = "conversations.db";
    private static final int DATABASE_VERSION = 1;

    private static final String THREADS_TABLE = "threads";
    private static final String MESSAGES_TABLE = "messages";

    /**
     * These are the matcher codes; table, selection and getType switch on them, and only THREADS
     * and MESSAGES accept inserts.
     */
    private static final int THREADS = 1;
    private static final int THREAD_ID = 2;
    private static final int MESSAGES = 3;
    private static final int MESSAGE_ID = 4;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(ConversationFactory.AUTHORITY, "threads", THREADS);
        // The # wildcard matches only digits, so threads/abc goes unmatched and match throws.
        matcher.addURI(ConversationFactory.AUTHORITY, "threads/#", THREAD_ID);
        matcher.addURI(ConversationFactory.AUTHORITY, "messages", MESSAGES);
        matcher.addURI(ConversationFactory.AUTHORITY, "messages/#", MESSAGE_ID);
    }

    /** Every cursor watches the whole store, so any change reaches the lists. */
    private static final Uri BASE_URI = Uri.parse("content://" + ConversationFactory.AUTHORITY);

    /**
     * This is used as a SET clause: read becomes 1 when the thread has no message with read = 0,
     * and 0 otherwise, so one unread message marks the whole thread unread.
     */
    private static final String THREAD_READ_SQL = "read = NOT EXISTS (SELECT 1 FROM messages WHERE thread_id = threads._id AND read = 0)";

    private SQLiteOpenHelper helper;

    /** Creates the two tables and the triggers that keep the threads in step. */
    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(android.content.Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient TEXT NOT NULL, "
                    + "date INTEGER DEFAULT 0, snippet TEXT, read INTEGER DEFAULT 1, "
                    + "message_count INTEGER DEFAULT 0, draft TEXT)");
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER NOT NULL, "
                    + "address TEXT, body TEXT, date INTEGER DEFAULT 0, type INTEGER DEFAULT 0, "
                    + "status INTEGER DEFAULT 0, read INTEGER DEFAULT 1)");
            // Each new message gives the thread its date and snippet; in SQLite (new.read = 0) is
            // 1 or 0, so message_count grows by one only for an unread message.
            db.execSQL("CREATE TRIGGER message_inserted AFTER INSERT ON messages BEGIN "
                    + "UPDATE threads SET date = new.date, snippet = new.body, "
                    + "message_count = message_count + (new.read = 0), " + THREAD_READ_SQL
                    + " WHERE _id = new.thread_id; END");
            // It fires only when an update names the read column, and it recomputes the thread's
            // read flag from all its messages.
            db.execSQL("CREATE TRIGGER message_read AFTER UPDATE OF read ON messages BEGIN "
                    + "UPDATE threads SET " + THREAD_READ_SQL + " WHERE _id = new.thread_id; END");
            // After a delete, the date falls back to the newest remaining message, or stays as it
            // was when none remain; the snippet takes the newest body, with ties broken by the
            // higher _id, and becomes null for an emptied thread.
            db.execSQL("CREATE TRIGGER message_deleted AFTER DELETE ON messages BEGIN "
                    + "UPDATE threads SET "
                    + "date = IFNULL((SELECT MAX(date) FROM messages WHERE thread_id = old.thread_id), date), "
                    + "snippet = (SELECT body FROM messages WHERE thread_id = old.thread_id ORDER BY date DESC, _id DESC LIMIT 1), "
                    + THREAD_READ_SQL + " WHERE _id = old.thread_id; END");
            // Deleting a thread removes its messages in the same statement, so no message is left
            // pointing at a missing thread_id.
            db.execSQL("CREATE TRIGGER thread_deleted AFTER DELETE ON threads BEGIN "
                    + "DELETE FROM messages WHERE thread_id = old._id; END");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; SQLiteOpenHelper opens and creates the database on the
        // first getReadableDatabase or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(int match) {
        switch (match) {
            case THREADS:
            case THREAD_ID:
                return THREADS_TABLE;
            case MESSAGES:
            case MESSAGE_ID:
                return MESSAGES_TABLE;
            default:
                return null;
        }
    }

    private static int match(Uri uri) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** Narrows the selection to the row of an item URI. */
    private static String selection(int match, String selection) {
        if (match == THREAD_ID || match == MESSAGE_ID) {
            // For example, the selection read = 0 on messages/5 becomes (read = 0) AND (_id = ?),
            // and a null selection becomes just _id = ?.
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        return selection;
    }

    private static String[] selectionArgs(int match, Uri uri, String[] selectionArgs) {
        if (match == THREAD_ID || match == MESSAGE_ID) {
            // The id goes after the caller's arguments because the _id placeholder comes last in
            // the combined selection; args [0] on messages/5 become [0, 5].
            return DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return selectionArgs;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(BASE_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(match), projection, selection(match, selection),
                selectionArgs(match, uri, selectionArgs), null, null, sortOrder);
        // Registering on the base URI matches the one URI that notifyChange sends to, so a message
        // insert also refreshes a thread list cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), BASE_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case THREADS:
                return "vnd.android.cursor.dir/vnd.valnorel.thread";
            case THREAD_ID:
                return "vnd.android.cursor.item/vnd.valnorel.thread";
            case MESSAGES:
                return "vnd.android.cursor.dir/vnd.valnorel.message";
            // match has already thrown for unknown URIs, so the default case serves only
            // messages/#.
            default:
                return "vnd.android.cursor.item/vnd.valnorel.message";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // Item URIs are refused because the database assigns the row id.
        if (match != THREADS && match != MESSAGES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = helper.getWritableDatabase().insert(table(match), null, values);
        // SQLiteDatabase.insert returns -1 on failure; in that case no change is announced and
        // null is returned.
        if (id < 0) {
            return null;
        }
        notifyChange();
        // The new row id is appended to the URI; a message saved as row 12 yields
        // MessageItem.MESSAGES_URI followed by /12.
        return ContentUris.withAppendedId(match == THREADS ? ConversationFactory.CONVERSATION_URI
                : MessageItem.MESSAGES_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(table(match), values, selection(match, selection),
                selectionArgs(match, uri, selectionArgs));
        // It notifies only when some row changed, so an update or delete that matched nothing
        // wakes no cursor.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().delete(table(match), selection(match, selection),
                selectionArgs(match, uri, selectionArgs));
        // Deleting thread rows also deletes their messages through the trigger, but the count
        // covers only rows of the named table.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
