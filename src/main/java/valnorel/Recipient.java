/*
 * A contact address with its display name, number, label, contact id and photo, handed out through
 * a shared ContactCache. init must run before any static lookup, since it creates the cache and
 * registers the contacts observer; after that, a contacts change invalidates every cached
 * recipient. Most getters and setters synchronize on the recipient itself.
 */
package valnorel;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;

public class Recipient {
    /**
     * new Handler() binds to the looper of the thread that loads this class, so that thread must
     * have one, and onChange is delivered there.
     */
    private static final ContentObserver contactsObserver = new ContactsChangeObserver(new Handler());

    private static final ContentObserver secondaryContactsObserver = new SecondaryContactsChangeObserver(
            new Handler());
    static final HashSet<ContactListener> listeners = new HashSet<>();

    /**
     * Stays null until init runs, so the static methods that use it throw NullPointerException if
     * they are called earlier.
     */
    private static ContactCache cache;
    boolean self;

    String mName;

    private String nameAndNumber;
    String number;

    String address;
    boolean dirty;
    boolean hidden;
    private boolean loaded;
    long methodId;
    long contactId;
    BitmapDrawable photo;
    byte[] photoBytes;
    int personType;
    int flags;
    String label;

    Recipient(byte b) {
        this();
    }

    Recipient(String number, byte b) {
        this(number);
    }

    Recipient(String number, String name, byte b) {
        this(number, name);
    }

    static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    private Recipient(String number, String name) {
        setup(number, name);
    }

    private Recipient() {
        // The self entry uses a fixed key in place of a phone number, together with an empty name.
        setup("Self_Item_Key", "");
        this.self = true;
    }


    private Recipient(String number) {
        setup(number, "");
    }

    /**
     * mName is set before setNumber because setNumber rebuilds nameAndNumber from it; loaded is
     * then cleared again after setNumber has set it to true.
     */
    private void setup(String phoneNo, String cachedName) {
        this.methodId = -1L;
        this.mName = cachedName;
        setNumber(phoneNo);
        this.loaded = false;
        this.label = "";
        this.contactId = 0L;
        this.personType = 0;
        this.dirty = true;
    }

    @Override
    public String toString() {
        // The hash shown is Object's identity-based hash code, since this class does not override
        // hashCode.
        return String.format(
                "{ number=%s, name=%s, nameAndNumber=%s, label=%s, person_id=%d, hash=%d method_id=%d }",
                new Object[]{
                        this.number != null ? this.number : "null",
                        this.mName != null ? this.mName : "null",
                        this.nameAndNumber != null ? this.nameAndNumber : "null",
                        this.label != null ? this.label : "null",
                        Long.valueOf(this.contactId),
                        Integer.valueOf(hashCode()), Long.valueOf(this.methodId)
                }
        );
    }

    public static Recipient getOrCreate(String address, boolean canBlock) {
        return cache.get(address, canBlock);
    }

    public static Recipient getDefaultItem() {
        return cache.getDefaultItem();
    }

    public final void removeFromCache() {
        ContactCache.removeRecipient(cache, this);
    }

    public static List<Recipient> fromParcelables(Parcelable[] parcelables) {
        return cache.fromParcelables(parcelables);
    }

    public static void invalidateAll() {
        cache.invalidate();
    }

    public final boolean isSelf() {
        return this.self;
    }

    /**
     * Marks the recipient dirty first, then asks the cache for its number with canBlock set to
     * false; the recipient the cache returns is discarded.
     */
    public final synchronized void reload() {
        this.dirty = true;
        cache.get(this.number, false);
    }

    public final synchronized String getNumber() {
        return this.number;
    }

    /**
     * The stored number is the normalized form, and nameAndNumber is rebuilt from it on every
     * call.
     */
    public final synchronized void setNumber(String number) {
        this.number = CallUtils.normalizeNumber(number);
        updateNameAndNumber();
        this.loaded = true;
    }

    public final synchronized String getName() {
        // Falls back to the number whenever the name is null or empty.
        return TextUtils.isEmpty(this.mName) ? this.number : this.mName;
    }

    public final synchronized String getNameAndNumber() {
        return this.nameAndNumber;
    }

    /**
     * Not synchronized itself; setNumber calls it while holding the lock. For example, name "Ann"
     * and number "555" give "Ann <555>", while an empty name or a name equal to the number gives
     * just "555".
     */
    final void updateNameAndNumber() {
        String name = this.mName;
        String number = this.number;
        if (!TextUtils.isEmpty(name) && !name.equals(number)) {
            this.nameAndNumber = (name + " <" + number + ">");
        } else {
            this.nameAndNumber = number;
        }
    }


    public final synchronized Uri getUri() {
        // A contactId of 0 still yields a URI, one ending in /0, so hasContactId is what tells
        // real ids apart.
        return ContentUris
                .withAppendedId(ContactsContract.Contacts.CONTENT_URI, this.contactId);
    }

    public final synchronized boolean hasContactId() {
        return this.contactId > 0L;
    }

    /**
     * Adding and removing both lock the set itself, and adding the same listener twice keeps only
     * one entry.
     */
    public static void addListener(ContactListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ContactListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Decodes the stored bytes once and keeps the drawable. defaultDrawable is returned when there
     * are no photo bytes.
     */
    public final synchronized Drawable getPhoto(Context context, Drawable defaultDrawable) {
        Bitmap photoBitmap;
        // Decoding runs only while no drawable is stored, so later calls reuse the first result
        // even if photoBytes changes afterwards.
        if ((this.photo == null) && (this.photoBytes != null)) {
            photoBitmap = BitmapFactory.decodeByteArray(this.photoBytes, 0, this.photoBytes.length);
            this.photo = new BitmapDrawable(context.getResources(), photoBitmap);
        }
        return this.photo != null ? this.photo : defaultDrawable;
    }

    /**
     * Registers for changes under the contacts URI and all its descendants; calling init a second
     * time replaces the cache and registers the same observer again.
     */
    public static void init(Context context) {
        cache = new ContactCache(context,(byte)0);
        context.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true,
                contactsObserver);
    }
}
