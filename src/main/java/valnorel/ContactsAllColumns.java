/*
 * Joins BaseColumns and five contacts column interfaces into one type.
 */
package valnorel;

import android.provider.BaseColumns;

public interface ContactsAllColumns extends BaseColumns, ContactsMarker, ContactsSyncColumns,
        ContactsTypeColumns, ContactsStatusColumns, ContactsRawColumns {

}
