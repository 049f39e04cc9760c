package valnorel;

/**
 * Carries only the constants inherited through ContactsAllColumns, such as the BaseColumns names.
 */
public final class ContactsDataTable implements ContactsAllColumns {
  // This utility class cannot be instantiated
  private ContactsDataTable() {
  }
}
