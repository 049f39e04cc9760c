package valnorel;

/**
 * Asks for a Wi-Fi scan every 30 seconds while the policy waits for a network.
 */
class WifiScanTask implements Runnable {

	static final int SCAN_INTERVAL_MS = 30 * 1000;

	private final NetworkConnectionPolicy policy;

	WifiScanTask(NetworkConnectionPolicy policy) {
		this.policy = policy;
	}

	@Override
	public void run() {
		policy.wifiManager.startScan();
		policy.handler.postDelayed(this, SCAN_INTERVAL_MS);
	}
}
