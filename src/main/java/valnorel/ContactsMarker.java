/*
 * Empty marker interface; implementing it adds a type, nothing else.
 */
package valnorel;

public interface ContactsMarker {
}
