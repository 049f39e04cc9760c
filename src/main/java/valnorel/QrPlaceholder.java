/*
 * Empty class with no fields, methods or declared constructor.
 */
package valnorel;

class QrPlaceholder {
}
