/*
 * Waits half a second, then clears the owner's networkChangeInProgress flag and calls
 * dispatchNetworkChanged. If interrupted, it clears the flag without dispatching.
 */
package valnorel;

class NetworkChangeTask implements Runnable {
	final NetworkConnectionPolicy owner;

	NetworkChangeTask(NetworkConnectionPolicy owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			owner.networkChangeInProgress = false;
			owner.dispatchNetworkChanged();
		} catch (InterruptedException e) {
			owner.networkChangeInProgress = false;
			e.printStackTrace();
		}
	}
}
