package valnorel;

/**
 * Told by a NetworkCheckThread whether the network came back.
 */
interface NetworkEventListener {
	void onConnected();

	void onDisconnected();
}
