/*
 * Lists account protocols to choose from, drops the entries that resource flags mark unavailable,
 * and hands the tapped choice back to the activity that launched it. onCreate prunes the already
 * loaded preference screen. onPreferenceTreeClick maps the tapped key to an AccountProtocol,
 * writes its string form into the launching intent under "ACCOUNT_TYPE", sets RESULT_OK and
 * finishes.
 */
package com.valnorel.android.ui.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.airtimesharing.android.app.R;

import valnorel.AccountProtocol;

public class AccountTypeChooser extends ValnorelPreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// hide various account types
		boolean sipAvailable = this.getResources().getBoolean(R.bool.sip_account_available);
		boolean iaxAvailable = this.getResources().getBoolean(R.bool.iax_account_available);
		
		PreferenceScreen preferenceScreen = (PreferenceScreen)
			findPreference(getString(R.string.pref_key_account_type_chooser));
		
		Preference sipPreference = findPreference(getString(R.string.key_account_type_sip));
		Preference iaxPreference = findPreference(getString(R.string.key_account_type_iax));
		
		// Each flag is checked on its own, so both entries can be removed and leave the screen
		// with neither protocol.
		if (!sipAvailable) {
			preferenceScreen.removePreference(sipPreference);
		}
		
		if (!iaxAvailable) {
			preferenceScreen.removePreference(iaxPreference);
		}
	}

	@Override
	protected final void initPreferences() {
		
	}
	
	@Override
	protected final void onSharedPreferenceChanged(
		SharedPreferences sharedPreferences, String key) {
		
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		
		// Any key other than the two protocol keys keeps PROTO_UNKNOWN, and that value is still
		// returned with RESULT_OK.
		AccountProtocol accountProtocol = AccountProtocol.PROTO_UNKNOWN;
		if (key.equals(getString(R.string.key_account_type_sip))) {
			accountProtocol = AccountProtocol.PROTO_SIP;
		} else if (key.equals(getString(R.string.key_account_type_iax))) {
			accountProtocol = AccountProtocol.PROTO_IAX;
		}
		
		// The launching intent is reused as the result, so the caller gets back any extras it
		// sent, plus ACCOUNT_TYPE.
		Intent result = getIntent();
		result.putExtra("ACCOUNT_TYPE", accountProtocol.toString());
		setResult(Activity.RESULT_OK, result);
		
		finish();
		// Returning true marks the click as handled after finish() has been requested.
		return true;
	}

    @Override
	public final int getPreferenceXmlResource() {
		return R.xml.account_type_preference;
	}
}
