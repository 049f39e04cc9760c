package valnorel;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One chat message of a thread: the model the chat screen's rows and menus work on, and the
 * message-level reads and writes of the conversation store.
 */
public class MessageItem {
    public static final Uri MESSAGES_URI = Uri.parse("content://" + ConversationFactory.AUTHORITY + "/messages");

    public static final String ID = "_id";
    public static final String THREAD_ID = "thread_id";
    /** The far end's number: the sender of an incoming message, the recipient of an outgoing one. */
    public static final String ADDRESS = "address";
    public static final String BODY = "body";
    public static final String DATE = "date";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String READ = "read";

    /** Column 0 is the message id. */
    public static final String[] PROJECTION = {ID, THREAD_ID, ADDRESS, BODY, DATE, TYPE, STATUS, READ};

    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FAILED = 3;

    private long messageId;
    private long threadId;
    private String address;
    private String body;
    private long date;
    private int type;
    private int status;

    /** The message at the cursor's current row, which must hold PROJECTION. */
    public static MessageItem from(Cursor cursor) {
        MessageItem item = new MessageItem();
        item.messageId = cursor.getLong(0);
        item.threadId = cursor.getLong(1);
        item.address = cursor.getString(2);
        item.body = cursor.getString(3);
        item.date = cursor.getLong(4);
        item.type = cursor.getInt(5);
        item.status = cursor.getInt(6);
        return item;
    }

    /** Stores a message in its thread and returns its URI. */
    public static Uri store(Context context, long threadId, String address, String body, int type, int status,
            boolean read) {
        ContentValues values = new ContentValues();
        values.put(THREAD_ID, threadId);
        values.put(ADDRESS, address);
        values.put(BODY, body);
        values.put(DATE, System.currentTimeMillis());
        values.put(TYPE, type);
        values.put(STATUS, status);
        values.put(READ, read ? 1 : 0);
        return context.getContentResolver().insert(MESSAGES_URI, values);
    }

    public static void setStatus(Context context, Uri messageUri, int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        context.getContentResolver().update(messageUri, values, null, null);
    }

    public static void delete(Context context, long messageId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(MESSAGES_URI, messageId), null, null);
    }

    public long getMessageId() {
        return messageId;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public long getDate() {
        return date;
    }

    public boolean isOutgoing() {
        return type == TYPE_OUTGOING;
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    public boolean isSent() {
        return status == STATUS_SENT;
    }
}
