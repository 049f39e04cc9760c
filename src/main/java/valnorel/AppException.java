/*
 * Checked exception type that carries an optional message and nothing else.
 */
package valnorel;

public class AppException extends Exception {
    public AppException() {
    }

    public AppException(String msg) {
        super(msg);
    }
}
