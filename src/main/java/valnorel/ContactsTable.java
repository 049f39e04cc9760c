/*
 * Holds the contacts URIs: a base path under the provider authority, with lookup and frequent
 * paths built on it.
 */
package valnorel;

import android.net.Uri;
import android.provider.BaseColumns;

public class ContactsTable implements BaseColumns, ContactsMarker, ContactsSyncColumns {
  private ContactsTable() {}
  
  /**
   * The content:// style URI for this table
   */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(
          ContactsUris.AUTHORITY_URI, "contacts");

  public static final Uri CONTENT_LOOKUP_URI = Uri.withAppendedPath(
          ContactsTable.CONTENT_URI, "lookup");

  public static final Uri FREQUENT_URI = Uri.withAppendedPath(
          ContactsTable.CONTENT_URI, "frequent");
}
