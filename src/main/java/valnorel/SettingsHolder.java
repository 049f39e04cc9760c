/*
 * Declares an empty final class that cannot be subclassed.
 */
package valnorel;

public final class SettingsHolder {
}
