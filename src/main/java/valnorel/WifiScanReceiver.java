/*
 * Handles Wi-Fi scan results for NetworkConnectionPolicy. It picks the access point with the
 * strongest signal and enables every configured network whose SSID matches it. The receiver is
 * registered and unregistered by the policy's startWifiScan and stopWifiScan.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Wifi scan results receiver. Enables the configured network
 * with the strongest signal.
 * 
 */
class WifiScanReceiver extends BroadcastReceiver {
	WifiScanReceiver(final NetworkConnectionPolicy policy) {
		super();
		this.owner = policy;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (!intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			return;
		}

		List<ScanResult> results = owner.wifiManager.getScanResults();
		ScanResult bestScanResult = null;

		if (results != null) {
			int size = results.size();
			for (int i = 0; i < size; ++i) {
				ScanResult newScanResult = results.get(i);

				// compareSignalLevel below 0 means the new result is stronger. On a tie the
				// earlier result is kept.
				if (bestScanResult == null
						|| WifiManager.compareSignalLevel(bestScanResult.level,
								newScanResult.level) < 0) {
					bestScanResult = newScanResult;
				}

			}
		}

		if (bestScanResult != null) {
			String ssid = bestScanResult.SSID;

			// Configured networks keep their SSID in quotes.
			if (TextUtils.isEmpty(ssid)) {
				ssid = "";
			} else {
				int lastPos = ssid.length() - 1;

				if (lastPos >= 0
						&& (ssid.charAt(0) != '"' || ssid.charAt(lastPos) != '"')) {
					ssid = '"' + ssid + '"';
				}

			}

			final List<WifiConfiguration> configurations = owner.wifiManager
					.getConfiguredNetworks();
			if (configurations != null) {
				int size = configurations.size();

				for (int i = 0; i < size; ++i) {
					WifiConfiguration config = configurations.get(i);

					// Every configuration with a matching SSID is enabled, and passing true
					// disables the other networks.
					if (config.SSID != null && config.SSID.equals(ssid)) {
						owner.wifiManager.enableNetwork(config.networkId, true);
					}
				}

			}
		}

	}

	final NetworkConnectionPolicy owner;
}
