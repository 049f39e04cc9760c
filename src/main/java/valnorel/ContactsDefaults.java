/*
 * Empty final class implementing ContactsTypeColumns, which declares no members.
 */
package valnorel;

public final class ContactsDefaults implements ContactsTypeColumns {
}
