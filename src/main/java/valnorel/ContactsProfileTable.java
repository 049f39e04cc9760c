package valnorel;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContactsProfileTable implements BaseColumns, ContactsMarker, ContactsSyncColumns {
  private ContactsProfileTable() {}
  
  /**
   * The content:// style URI for the profile
   */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(
          ContactsUris.AUTHORITY_URI, "profile");
}
