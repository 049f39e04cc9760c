/*
 * Content observer that invalidates every cached recipient through Recipient.invalidateAll on any
 * change notification.
 */
package valnorel;

import android.database.ContentObserver;
import android.os.Handler;

final class SecondaryContactsChangeObserver extends ContentObserver {
    SecondaryContactsChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        Recipient.invalidateAll();
    }
}
