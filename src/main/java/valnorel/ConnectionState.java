package valnorel;

/**
 * The states NetworkConnectionPolicy moves through as the network comes and goes.
 */
public enum ConnectionState {
	NOT_CONNECTED, CONNECTED, DISCONNECTED, RECONNECTED
}
