package valnorel;

/**
 * Takes messages by id (MessageDispatcher fans them out to the handlers registered for the id).
 */
public interface MessageListener {
	void dispatchMessage(int messageType, Object message);
}
