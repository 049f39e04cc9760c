package valnorel;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContactsDirectoryTable implements BaseColumns {
  /**
   * The content:// style URI for this table
   */
  public static final Uri CONTENT_URI = Uri.withAppendedPath(
          ContactsUris.AUTHORITY_URI, "directories");
}
