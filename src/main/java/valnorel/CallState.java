package valnorel;

/**
 * The state of one call leg (Call) or of a call slot (CallGroup), as the engine reports it.
 */
public enum CallState {
	IDLE, ACTIVE, HOLDING, DIALING, ALERTING, INCOMING, WAITING, DISCONNECTING, DISCONNECTED;

	/** A call that still exists: neither idle nor ended nor ending. */
	public boolean isAlive() {
		return this != IDLE && this != DISCONNECTED && this != DISCONNECTING;
	}

	/** A call the user takes part in: set up, held or being dialled, not one still ringing. */
	public boolean isInCall() {
		return isAlive() && this != INCOMING && this != WAITING;
	}
}
