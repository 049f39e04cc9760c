/*
 * Declares a public interface with no constants or methods, so implementing it adds no members.
 */
package valnorel;

public interface ContactsRawColumns {
}
