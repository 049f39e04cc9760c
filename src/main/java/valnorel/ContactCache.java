package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.airtimesharing.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared Recipient objects, one per number, filled from the contacts provider (name, contact id,
 * phone type and label). A lookup that may not block runs on a background thread; either way the
 * Recipient's listeners are told when its data has been looked up.
 */
class ContactCache {
    private static final String[] LOOKUP_PROJECTION = {
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.TYPE,
            ContactsContract.PhoneLookup.LABEL
    };

    /** The application the cache was made for. */
    private static volatile Context createdFor;

    private final Context context;
    private final HashMap<String, Recipient> recipients = new HashMap<String, Recipient>();
    private final HashSet<Recipient> pending = new HashSet<Recipient>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private Recipient defaultItem;

    /** The byte parameter only marks the constructor Recipient.init uses. */
    ContactCache(Context context, byte dummy) {
        this.context = context.getApplicationContext();
        createdFor = this.context;
    }

    /** Whether Recipient.init has made the cache for the running application. */
    static boolean isCreated() {
        return createdFor != null && createdFor == com.valnorel.android.phone.ValnorelApp.getInstance();
    }

    /** The recipient of this number; a new or invalidated one is looked up, at once if canBlock. */
    Recipient get(String number, boolean canBlock) {
        String key = CallUtils.normalizeNumber(number);
        Recipient recipient;
        synchronized (recipients) {
            recipient = recipients.get(key);
            if (recipient == null) {
                recipient = new Recipient(number, (byte) 0);
                recipients.put(key, recipient);
            }
        }
        if (recipient.dirty) {
            if (canBlock) {
                load(recipient);
            } else {
                queue(recipient);
            }
        }
        return recipient;
    }

    /** The user's own entry, named as the message list names the user. */
    synchronized Recipient getDefaultItem() {
        if (defaultItem == null) {
            defaultItem = new Recipient((byte) 0);
            defaultItem.mName = context.getString(R.string.messagelist_sender_self);
            defaultItem.dirty = false;
        }
        return defaultItem;
    }

    static void removeRecipient(ContactCache cache, Recipient recipient) {
        synchronized (cache.recipients) {
            cache.recipients.remove(recipient.getNumber());
        }
    }

    /** The recipients of phone data URIs, as a contact picker returns them. */
    List<Recipient> fromParcelables(Parcelable[] parcelables) {
        List<Recipient> list = new ArrayList<Recipient>();
        for (Parcelable parcelable : parcelables) {
            Cursor cursor = context.getContentResolver().query((Uri) parcelable,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                continue;
            }
            try {
                if (cursor.moveToFirst()) {
                    list.add(get(cursor.getString(0), true));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /** The contacts changed: every entry is looked up again. */
    void invalidate() {
        List<Recipient> all;
        synchronized (recipients) {
            all = new ArrayList<Recipient>(recipients.values());
        }
        for (Recipient recipient : all) {
            recipient.dirty = true;
            queue(recipient);
        }
    }

    private void queue(final Recipient recipient) {
        synchronized (pending) {
            if (!pending.add(recipient)) {
                return;
            }
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(recipient);
                }
                load(recipient);
            }
        });
    }

    /** Fills the recipient from the contact whose phone number matches, then tells the listeners. */
    private void load(Recipient recipient) {
        String number = recipient.getNumber();
        String name = "";
        long contactId = 0L;
        int type = 0;
        String label = "";
        if (number != null && number.length() > 0) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    LOOKUP_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        contactId = cursor.getLong(0);
                        name = cursor.getString(1);
                        type = cursor.getInt(2);
                        label = cursor.getString(3);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        synchronized (recipient) {
            recipient.mName = name;
            recipient.contactId = contactId;
            recipient.personType = type;
            recipient.label = label == null ? "" : label;
            recipient.photo = null;
            recipient.dirty = false;
            recipient.updateNameAndNumber();
        }
        List<ContactListener> listeners;
        synchronized (Recipient.listeners) {
            listeners = new ArrayList<ContactListener>(Recipient.listeners);
        }
        for (ContactListener listener : listeners) {
            listener.onRecipientUpdated(recipient);
        }
    }
}
