/*
 * Empty interface; implementers gain the type but no constants or methods.
 */
package valnorel;

public interface ContactsTypeColumns {
}
