package valnorel;

/**
 * Declares no members, so it offers callers no constants or methods.
 */
public final class ContactsCommon {
  // This utility class cannot be instantiated
  private ContactsCommon() {
  }

}
