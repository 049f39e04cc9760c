package valnorel;

/**
 * Thrown when the VoIP engine refuses or fails a request.
 */
public class CoreException extends Exception {

	public CoreException(String message) {
		super(message);
	}
}
