package valnorel;

/**
 * Has no members of its own, only the constants of the interfaces it implements.
 */
public final class ContactsDataHelper implements ContactsAllColumns {
  // This utility class cannot be instantiated
  private ContactsDataHelper() {
  }

}
