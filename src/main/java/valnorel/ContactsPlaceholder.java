/*
 * Empty final class with no fields, methods or declared constructor.
 */
package valnorel;

public final class ContactsPlaceholder {
}
