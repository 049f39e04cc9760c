/*
 * Content observer that drops every cached recipient whenever it is told of a change, whatever the
 * selfChange flag says.
 */
package valnorel;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactsChangeObserver extends ContentObserver {
    ContactsChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        Recipient.invalidateAll();
    }
}
