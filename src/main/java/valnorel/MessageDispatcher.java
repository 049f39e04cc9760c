/*
 * Shared singleton that fans messages out to registered handlers. Registrations sit packed at the
 * front of an array that grows in steps of 20, and unregister shifts later entries left to close
 * the gap. dispatchMessage sends a fresh Message to every handler whose message id matches, so one
 * type can reach several handlers.
 */
package valnorel;

import android.os.Message;

/**
 * Used for broadcasting messages to listeners.
 *
 */
public final class MessageDispatcher implements MessageListener {
	/**
	 * The message dispatcher instance.
	 */
	private static MessageDispatcher instance;
	/**
	 * Number of registered handlers.
	 */
	private int currentIndex = 0;
	/**
	 * Holds current array size.
	 */
	private int capacity = 20;
	/**
	 * Holds array of current handlers.
	 */
	private HandlerRegistration[] listeners = new HandlerRegistration[capacity];

	/**
	 * Does nothing.
	 */
	private MessageDispatcher() {
	}

	/**
	 * Returns the shared dispatcher instance, creating it if needed.
	 * 
	 * @return the dispatcher.
	 */
	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}

		return instance;
	}

	/**
	 * Register a given handler.
	 * 
	 * @param _handler
	 *            the handler to be registered.
	 */
	public synchronized void register(final HandlerRegistration _handler) {
		// Grows when only one slot is left: with capacity 20 and 19 entries, the array becomes 40
		// before storing at index 19, so a trailing null always remains.
		if (currentIndex + 1 == capacity) {
			capacity += 20;
			HandlerRegistration[] buffer = new HandlerRegistration[capacity];
			System.arraycopy(listeners, 0, buffer, 0, listeners.length);
			listeners = buffer;
		}
		// Duplicates are not checked, so the same registration can be stored twice.
		listeners[currentIndex] = _handler;
		currentIndex++;
	}

	/**
	 * Search for given handler and remove it from listeners.<br>
	 * 
	 * @param _handler
	 *            the handler to be removed.
	 */
	public synchronized void unregister(final HandlerRegistration _handler) {
		int ind = -1;

		// Get first position of null
		// objects in the arrays, after
		// searching for
		// removable object.
		int firstNullPos = -1;

		boolean nullFound = false;
		if (_handler != null) {

			// The first entry equal to the handler is cleared, and its gap closed below.
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] == null && !nullFound) {
					nullFound = true;
					firstNullPos = i;
				}
				if (listeners[i] != null && listeners[i].equals(_handler)) {
					listeners[i] = null;
					currentIndex--;
					ind = i;
					break;
				}
			}
			if (ind >= 0) {
				if (ind > firstNullPos && firstNullPos > 0) {
					throw new IllegalStateException("The removed object must be before                                first null object in the array.");
				}

				// The shift stops at the first null slot, or at the array end when no null was
				// found.
				int end = firstNullPos < 0 ? listeners.length : firstNullPos;
				// Example: removing A from [A,B,C,null] sets end 3, shifts to [B,C,null,null],
				// then clears index 2.
				for (int i = ind; i < end; ++i) {
					if (i + 1 == listeners.length) {
						continue;
					}

					listeners[i] = listeners[i + 1];
				}

				listeners[--end] = null;
				// A handler registered more than once goes with each copy.
				unregister(_handler);
			}

		}
	}

	@Override
	public synchronized void dispatchMessage(final int _messageType,
			final Object _message) {
		// Nulls are skipped, so gaps in the array are harmless here.
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] != null && listeners[i].what == _messageType) {
				// obtain with the handler sets it as the message target, so delivery happens on
				// that handler's thread.
				Message message = Message.obtain(listeners[i].handler);
				message.what = _messageType;
				message.obj = _message;
				listeners[i].handler.sendMessage(message);
			}
		}
	}

}
