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
			owner.networkChangeReady = true;
			owner.dispatchNetworkChanged();
		} catch (InterruptedException e) {
			owner.networkChangeReady = true;
			e.printStackTrace();
		}
	}
}
