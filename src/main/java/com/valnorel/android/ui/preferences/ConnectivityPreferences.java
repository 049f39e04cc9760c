package com.valnorel.android.ui.preferences;

import android.content.SharedPreferences;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.NetworkConnectionPolicy;

/**
 * The networks the app may run on (Wi-Fi, 2G, 3G, 4G) and whether Wi-Fi is kept awake. Each change
 * goes straight to the app's network policy, which reads the same keys when it starts.
 */
public class ConnectivityPreferences extends ValnorelPreferenceActivity {

	@Override
	public final int getPreferenceXmlResource() {
		return R.xml.connectivity_preferences;
	}

	@Override
	protected final void initPreferences() {
	}

	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		NetworkConnectionPolicy policy = ValnorelApp.getInstance().connectionPolicy;
		// Every key defaults to true when unset, as in NetworkConnectionPolicy.
		if (key.equals(getString(R.string.pref_key_run_on_wifi))) {
			policy.setRunOnWifi(sharedPreferences.getBoolean(key, true));
		} else if (key.equals(getString(R.string.pref_key_run_on_two_g))) {
			policy.setRunOnTwoG(sharedPreferences.getBoolean(key, true));
		} else if (key.equals(getString(R.string.pref_key_run_on_three_g))) {
			policy.setRunOnThreeG(sharedPreferences.getBoolean(key, true));
		} else if (key.equals(getString(R.string.pref_key_run_on_four_g))) {
			policy.setRunOnFourG(sharedPreferences.getBoolean(key, true));
		} else if (key.equals(getString(R.string.pref_key_keep_alive_wifi))) {
			policy.setKeepAliveWifi(sharedPreferences.getBoolean(key, true));
		}
	}
}
