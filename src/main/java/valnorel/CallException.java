package valnorel;

/**
 * Thrown when a call request (dial, answer, hang-up, transfer) cannot be carried out.
 */
public class CallException extends Exception {

	public CallException(String message) {
		super(message);
	}
}
