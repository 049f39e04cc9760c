package valnorel;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * A group of URIs used to access the contacts provider.
 */
public class ContactsUris {
  /** The content:// style URL for this provider */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.android.contacts");


  /**
   * Returns whether the given id belongs to the user's profile.
   */
  public static boolean isProfileId(long id) {
    // Every id at or above this threshold is a profile id; smaller ids, including negatives, are
    // not.
    return id >= ContactsContract.Profile.MIN_ID;
  }
}
