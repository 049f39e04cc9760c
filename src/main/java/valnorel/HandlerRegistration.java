/*
 * Pairs a message id with the Handler that should receive messages of that id. MessageDispatcher
 * stores these and compares them with equals when unregistering.
 */
package valnorel;

import android.os.Handler;

/**
 * Wraps a {@code Handler}.
 *
 */
public class HandlerRegistration {

	/**
	 * The message code so that the recipient can identify what
	 * this message is about.
	 */
	public int what;

	/**
	 * The {@link Handler} object to register.
	 */
	public Handler handler;

	/**
	 * Creates a registration for the given message id and {@link Handler}
	 * object.
	 * 
	 * @param _msgID
	 *            the id of the message.
	 * @param _handler
	 *            the {@link Handler} object.
	 * @throws IllegalArgumentException
	 *             if @code _handler parameter is null.
	 */
	public HandlerRegistration(final int _msgID, final Handler _handler) {
		// Rejecting null here lets equals and dispatchMessage use the handler without checking it.
		if (_handler == null) {
			throw new IllegalArgumentException("Handler must not be null.");
		}
		this.what = _msgID;
		this.handler = _handler;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj instanceof HandlerRegistration) {
			HandlerRegistration that = (HandlerRegistration) obj;
			// Two registrations are equal only when both the id and the handler match; the same
			// handler with a different id is a separate registration.
			if (this.what == that.what && this.handler.equals(that.handler)) {
				result = true;
			}
		}
		return result;
	}

}
