package com.valnorel.android.ui.preferences;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.airtimesharing.android.app.R;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;

/**
 * The editor of an IAX account: the fields of AccountPreferences plus caller number and the dial
 * plan context.
 */
public class IAXPreferences extends AccountPreferences {

	private EditTextPreference callerNumberPreference, contextPreference;

	@Override
	public int getPreferenceXmlResource() {
		return R.xml.iax_account_preferences;
	}

	/** Each field shows its value (the password excepted), each list its chosen entry. */
	@Override
	protected void updateSummary(Preference preference) {
		if (preference instanceof ListPreference) {
			preference.setSummary(((ListPreference) preference).getEntry());
		} else if (preference instanceof EditTextPreference
				&& !preference.getKey().equals(getString(R.string.pref_key_password))) {
			preference.setSummary(((EditTextPreference) preference).getText());
		}
	}

	@Override
	protected void bindPreferences() {
		super.bindPreferences();
		// Both ask for re-registration when edited; AccountPreferences records them.
		callerNumberPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_caller_number));
		callerNumberPreference.setOnPreferenceChangeListener(this);
		contextPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_context));
		contextPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void resetForm() {
		super.resetForm();
		callerNumberPreference.setText("");
		contextPreference.setText("");
	}

	@Override
	protected void populateForm(AccountConfig account) {
		super.populateForm(account);
		callerNumberPreference.setText(account.getCallerNumber());
		contextPreference.setText(account.getContext());
	}

	@Override
	protected AccountConfig fillAccountFromForm(AccountConfig account) {
		super.fillAccountFromForm(account);
		account.setAccountType(AccountProtocol.PROTO_IAX);
		account.setCallerNumber(trimmed(callerNumberPreference));
		account.setContext(trimmed(contextPreference));
		return account;
	}

	/**
	 * With no setting that needs re-registration changed, the ones a live session takes as they
	 * are become the modified keys: name, voicemail extension and ringtone.
	 */
	@Override
	public void applyChanges(AccountConfig originalAccount, AccountConfig account) {
		markIfChanged(originalAccount.getName(), account.getName(), getString(R.string.pref_key_account_name));
		markIfChanged(originalAccount.getVoicemailExtension(), account.getVoicemailExtension(),
				getString(R.string.pref_key_voicemail_extension));
		markIfChanged(originalAccount.getRingtone(), account.getRingtone(), getString(R.string.pref_key_ringtone));
	}

	/** The result names the saved account, also for a new one. */
	@Override
	public void onAccountSaved(int accountId) {
		getIntent().putExtra(Intent.EXTRA_UID, accountId);
	}

	@Override
	public AccountProtocol getAccountProtocol() {
		return AccountProtocol.PROTO_IAX;
	}
}
