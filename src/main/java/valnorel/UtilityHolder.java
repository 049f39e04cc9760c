/*
 * Declares a class with no members whose private constructor prevents instantiation.
 */
package valnorel;

public class UtilityHolder {

    private UtilityHolder() {
        // Prevents instantiation
    }
}
