/*
 * Adapts network check callbacks for NetworkConnectionPolicy by passing true or false to
 * handleConnectivity.
 */
package valnorel;

class NetworkStateListener implements NetworkEventListener {
	NetworkStateListener(final NetworkConnectionPolicy policy) {
		super();
		this.owner = policy;
	}

	@Override
	public final void onConnected() {
		owner.handleConnectivity(true);
	}

	@Override
	public final void onDisconnected() {
		owner.handleConnectivity(false);
	}

	final NetworkConnectionPolicy owner;
}
