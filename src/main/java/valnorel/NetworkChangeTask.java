package valnorel;

class NetworkChangeTask implements Runnable {
	final NetworkConnectionPolicy owner;

	NetworkChangeTask(NetworkConnectionPolicy o) {
		owner = o;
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
