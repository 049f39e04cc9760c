/*
 * Base screen for creating or editing an account, with subclasses supplying protocol-specific
 * saving steps. onCreate binds the preferences and uses the intent's action extra to either reset
 * the form or fill it from a stored AccountConfig. While the user edits, onPreferenceChange checks
 * host values and records edited keys in changedKeys, and onSharedPreferenceChanged normalizes
 * port, expiry and host text. onActivityResult collects codec order, ringtone and number-rewriting
 * results. save writes all of them, drops keys whose values match originalAccount, and then either
 * applies the changes to a live session or flags that session for re-registration.
 */
package com.valnorel.android.ui.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.airtimesharing.android.app.R;
import com.valnorel.android.common.model.ParcelEntry;
import com.valnorel.android.common.number.rewrite.NumberRewritingParcel;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.CodecActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import valnorel.AccountConfig;
import valnorel.AccountNumberRewriting;
import valnorel.AccountProtocol;
import valnorel.AccountSession;
import valnorel.AccountStore;
import valnorel.AudioCodecClickListener;
import valnorel.CallManager;
import valnorel.CallUtils;
import valnorel.CancelAccountClickListener;
import valnorel.Codec;
import valnorel.CodecCheckChangeListener;
import valnorel.CodecEntry;
import valnorel.DialogHelper;
import valnorel.ErrorDialogButtonListener;
import valnorel.ExpiryChangeListener;
import valnorel.FieldValidator;
import valnorel.HostValidator;
import valnorel.NumberRewritingClickListener;
import valnorel.RingtoneClickListener;
import valnorel.SaveAccountClickListener;
import valnorel.VoicemailChangeListener;

/**
 * Subclasses implement applyChanges, onAccountSaved and getAccountProtocol; the field handling and
 * save sequence live here.
 */
public abstract class AccountPreferences extends ValnorelPreferenceActivity
		implements Preference.OnPreferenceChangeListener {

	/**
	 * The account this activity is working on.
	 */
	public AccountConfig account = new AccountConfig();

	/**
	 * Snapshot of the account as loaded for editing; save compares it with account to drop
	 * unchanged keys, and for a new account only its id is set, to -1.
	 */
	private AccountConfig originalAccount = new AccountConfig();

	private String action;

	/**
	 * Set in onCreate before any load or save uses it.
	 */
	private AccountStore accountManager;

	protected EditTextPreference accountNamePreference, hostPreference,
			usernamePreference, passwordPreference, callerIdPreference, expiryPreference, voicemailExtensionPreference;

	protected CheckBoxPreference useCodecSetupPreference,
			enableOnStartPreference;

	protected Preference numberRewritingPreference;

	/**
	 * Keys whose edits call for re-registration: if any remain after save's comparisons, the live
	 * session is flagged instead of being updated in place.
	 */
	public Set<String> changedKeys = new HashSet<String>();

	/**
	 * Keys handed to the session's applyModifiedKeys when no changed keys remain; filled by
	 * markIfChanged and by a codec result.
	 */
	protected Set<String> modifiedKeys = new HashSet<String>();

	private boolean lockHostField;

	public Preference audioCodecPreference;

	/* Ringtone Preference */

	private Preference ringtonePreference;

	/* Codec List */

	private ArrayList<Codec> codecList;

	/* Ringtone Uri */
	private Uri mUri;

	/**
	 * Stays null until a number-rewriting result arrives; save writes it only when set.
	 */
	private AccountNumberRewriting rewritingAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the listeners for the two buttons defined in XML code.

		Button save = (Button) findViewById(R.id.saveButton);
		save.setOnClickListener(new SaveAccountClickListener(this));

		Button cancel = (Button) findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new CancelAccountClickListener(this));

		accountManager = AccountStore.getInstance();
		Intent startingIntent = getIntent();

		// Read before bindPreferences because bindPreferences uses it to disable the host field.
		lockHostField = getResources().getBoolean(R.bool.lock_host_field);

		bindPreferences();

		// Either the add or the edit action.
		action = startingIntent
				.getStringExtra("com.airtimesharing.android.ui.preferences.accountpreferences.extra.action");

		// A null or add action resets the form for a new account, and the edit action loads by id;
		// any other action string runs neither branch and leaves the form as bound.
		if (action == null) {
			// No action provided, creating a new account.
			resetToNewAccount();
		} else if (action.equals("com.airtimesharing.android.ui.preferences.accountpreferences.action.add")) {
			// Adding a new account.
			resetToNewAccount();
		} else if (action.equals("com.airtimesharing.android.ui.preferences.accountpreferences.action.edit")) {
			// Editing an existing account.
			long accountId = startingIntent.getIntExtra(Intent.EXTRA_UID, -1);

			// Without an EXTRA_UID extra, account stays the fresh instance created with the field,
			// and the form is filled from that instance.
			if (accountId != -1) {
				account = accountManager.getAccount(accountId);
				this.originalAccount = new AccountConfig(account);
			}

			populateForm(account);

			onFormLoaded();
		}
	}

	/**
	 * Setting id -1 on both copies makes save take the insert path and look up the session for id
	 * -1.
	 */
	private void resetToNewAccount() {
		account.setAccountId(-1);
		originalAccount.setAccountId(-1);
		resetForm();
		onFormLoaded();

	}

	/**
	 * Validates and normalizes the value of a changed preference based on its
	 * key.
	 * 
	 * @param sharedPreferences
	 *            the preferences holding the value.
	 * @param key
	 *            the changed preference's key.
	 */
	@Override
	protected void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// Port number validation
		if (key.contains("_port")) {
			// Every key containing "_port" must name an EditTextPreference on this screen, or the
			// cast or isEnabled call fails.
			String value = sharedPreferences.getString(key, "");
			EditTextPreference editPortPreference = (EditTextPreference) findPreference(key);
			if (editPortPreference.isEnabled()) {
				// Empty text or more than five characters is rejected before parsing, with the
				// value reset to the key's default.
				if ((value.length() > 5) || (value.length() == 0)) {
					CallUtils.showToast(R.string.toast_port_number_length);
					editPortPreference.setText(getDefaultValue(key));
					return;
				}
				// Keeps only digits and dots, then parses only if digits remain alone: "5060"
				// gives 5060, while "50.60" fails the match and becomes 0, which the next check
				// rejects.
				String data = value.trim().replaceAll("[^0-9.]", "");
				int number = data.matches("[0-9]+") ? Integer.valueOf(data) : 0;
				// Accepts 1 to 65535: "70000" passes the length check but exceeds the maximum and
				// is reset to the default.
				if (number <= 0) {
					CallUtils.showToast(R.string.toast_min_port_number);
					editPortPreference.setText(getDefaultValue(key));
				} else if (number > 65535) {
					CallUtils.showToast(R.string.toast_max_port_number);
					editPortPreference.setText(getDefaultValue(key));
				}
			}
		}

		if (key.equals(getString(R.string.pref_key_registration_expiry_time))) {
			EditTextPreference editTextPreference = (EditTextPreference) findPreference(key);
			// Preset to the minimum, so a failed parse skips the minimum check below.
			int number = 60;
			try {
				number = Integer.valueOf(sharedPreferences.getString(key, ""));
			} catch (NumberFormatException e) {
				CallUtils
						.showToastMessage(getString(
								R.string.toast_integer_max_number_exceeded,
								Integer.MAX_VALUE));
				editTextPreference.setText(String.valueOf(Integer.MAX_VALUE));
			}

			// A parsed value below 60, such as "45", is replaced by "60".
			if (number < 60) {
				CallUtils.showToastMessage(getString(
						R.string.toast_integer_min_number_exceeded, 60));
				editTextPreference.setText("60");
			}
		}

		if (key.equals(getString(R.string.pref_key_host))
				|| key.equals(getString(R.string.pref_key_outbound_proxy))) {

			String data = sharedPreferences.getString(key, "");

			EditTextPreference hostPreference = (EditTextPreference) findPreference(key);
			// Removes inner spaces too, so "a b.c" is stored as "ab.c"; onPreferenceChange checks
			// hosts with the same normalization.
			hostPreference.setText(data.trim().replace(" ", ""));
		}

	}

	@Override
	protected final void initPreferences() {
		setContentView(R.layout.account_preference_base);
	}

	/**
	 * Fills the given AccountConfig object with the currently entered data.
	 * 
	 * @param account
	 *            the account to fill.
	 * @return the given account, filled from the current form.
	 */
	protected AccountConfig fillAccountFromForm(AccountConfig account) {
		// Name, host, username, password and expiry are trimmed without a null check, so they need
		// text. A null caller id or voicemail extension leaves the account's earlier value in
		// place.
		account.setName(accountNamePreference.getText().trim());
		account.setHost(hostPreference.getText().trim());
		account.setUsername(usernamePreference.getText().trim());
		account.setPassword(passwordPreference.getText().trim());

		String callerId = callerIdPreference.getText();
		if (callerId != null) {
			account.setCallerId(callerId.trim());
		}

		account.setUseSpecificCodecSetup(useCodecSetupPreference.isChecked());
		account.setEnableOnStart(enableOnStartPreference.isChecked());

		account.setRegistrationExpiry(expiryPreference.getText().trim());

		// A null URI is stored as a null ringtone, which is also what onActivityResult sets when
		// the system default ringtone is picked.
		if (mUri == null) {
			account.setRingtone(null);
		} else {
			account.setRingtone(mUri.toString());
		}

		String voicemailExtension = voicemailExtensionPreference.getText();

		if (voicemailExtension != null) {

			account.setVoicemailExtension(voicemailExtension.trim());
		}

		return account;
	}

	/**
	 * Only these five fields are checked; save stops at the first failing validator result and
	 * shows its message.
	 */
	protected void validateFields(FieldValidator validator) {
		validator.validate(accountNamePreference);
		validator.validate(hostPreference);
		validator.validate(usernamePreference);
		validator.validate(passwordPreference);
		validator.validate(expiryPreference);
	}

	/**
	 * Sets all the preferences to default values.
	 */
	protected void resetForm() {
		// Expiry starts at "60", the lowest value onSharedPreferenceChanged accepts.
		accountNamePreference.setText("");
		hostPreference.setText("");
		usernamePreference.setText("");
		passwordPreference.setText("");
		callerIdPreference.setText("");
		useCodecSetupPreference.setChecked(true);
		audioCodecPreference.setEnabled(true);
		enableOnStartPreference.setChecked(true);
		expiryPreference.setText("60");
		voicemailExtensionPreference.setText("");

		// Applied after clearing, so a locked host field always shows the configured value.
		if (lockHostField) {
			hostPreference.setText(getString(R.string.lock_host_value));
		}

	}

	/**
	 * Completes the fields of the preferences based on the given account.
	 * 
	 * @param account
	 *            the account to edit.
	 */
	protected void populateForm(AccountConfig account) {
		// Name of the account.
		accountNamePreference.setText(account.getName());

		hostPreference.setText(account.getHost());
		usernamePreference.setText(account.getUsername());
		passwordPreference.setText(account.getPassword());

		callerIdPreference.setText(account.getCallerId());

		useCodecSetupPreference.setChecked(account.isUseSpecificCodecSetup());

		// Keeps the codec list's enabled state matching the checkbox, just as resetForm enables
		// both.
		if (account.isUseSpecificCodecSetup()) {
			audioCodecPreference.setEnabled(true);
		} else {
			// Disable the Audio codec list if the "Use Specific Setup"
			// checkbox
			// is not checked.
			audioCodecPreference.setEnabled(false);
		}

		enableOnStartPreference.setChecked(account.isEnableOnStart());

		expiryPreference.setText(account.getRegistrationExpiry());

		voicemailExtensionPreference.setText(account.getVoicemailExtension());
		
		// With no stored ringtone, mUri becomes null and updateRingtoneSummary does nothing, so
		// the summary is left unchanged.
		if (account.getRingtone() == null) {
			mUri = null;
		} else {
			mUri = Uri.parse(account.getRingtone());
		}

		updateRingtoneSummary(mUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codec settings request
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// Per the codec comment above, the returned order is kept until save, and "codec_list"
			// is marked as modified so the session can apply it without re-registering.
			ParcelEntry parcelEntry = data
					.getParcelableExtra(CodecActivity.EXTRA_CODEC_LIST);
			codecList = parcelEntry.getEntries();

			modifiedKeys.add("codec_list");
		}
		// Choose Ringtone Request
		if (requestCode == 5) {

			// The result code is not checked here; a null data intent leaves mUri unchanged.
			if (data != null) {
				// Picking the system default ringtone stores null rather than the default URI, and
				// in that branch the summary is not updated.
				if (!Settings.System.DEFAULT_RINGTONE_URI.equals(data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))) {
					mUri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					updateRingtoneSummary(mUri);
				} else
					mUri = null;
			}
		}

		// Number rewriting request
		if (requestCode == 7 && resultCode == RESULT_OK) {
			// Kept until save, which attaches the saved account's id before writing it.
			NumberRewritingParcel parcel = data
					.getParcelableExtra("number_parcel");

			rewritingAccount = parcel.getNumberRewriting();
		}
	}

	/**
	 * Validates the contents of a given field based on its key.
	 * 
	 * @param preference
	 *            the current preference.
	 * @param newValue
	 *            the new value to validate.
	 * @return true to save the value or false to reject it.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		String value = (String) newValue;
		// Captured before add so that a rejection can tell whether this key had been marked by an
		// earlier edit.
		boolean wasAlreadyChanged = changedKeys.contains(key);

		changedKeys.add(key);

		// Empty values and keys other than host and proxy are always accepted. The host is checked
		// with spaces removed, the same normalization onSharedPreferenceChanged stores.
		if (!TextUtils.isEmpty(value)) {

			if (preference.getKey().equals(getString(R.string.pref_key_host))
					|| preference.getKey().equals(
							getString(R.string.pref_key_outbound_proxy))) {

				// Rejecting returns false, so the preference keeps its old value, and the key is
				// unmarked only if this edit was the one that marked it.
				if (!HostValidator
						.isValidHost(value.trim()
								.replace(" ", ""))) {

					CallUtils.showToast(R.string.toast_invalid_fqdn);

					if (!wasAlreadyChanged) {
						changedKeys.remove(key);
					}

					return false;

				} else {
					return true;
				}

			} else {
				return true;
			}

		} else {
			return true;
		}
	}

	/**
	 * Registers the activity as the listener for the preference specific events
	 * and collects all the preferences used by this activity
	 * 
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference,
	 *      java.lang.Object);
	 */
	protected void bindPreferences() {
		Intent startingIntent = getIntent();

		accountNamePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_account_name));
		hostPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_host));

		hostPreference.getEditText().setHint(R.string.pref_hint_host);
		// This activity listens to host, username, password and caller id, so edits to those four
		// keys are what onPreferenceChange adds to changedKeys.
		hostPreference.setOnPreferenceChangeListener(this);

		if (lockHostField) {
			hostPreference.setEnabled(false);
		}

		usernamePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_username));
		usernamePreference.setOnPreferenceChangeListener(this);

		passwordPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_password));
		passwordPreference.setOnPreferenceChangeListener(this);

		// In edit mode the username cannot be changed.
		if (startingIntent != null
				&& startingIntent
						.hasExtra("com.airtimesharing.android.ui.preferences.accountpreferences.extra.action")
				&& startingIntent
						.getStringExtra("com.airtimesharing.android.ui.preferences.accountpreferences.extra.action")
						.equals("com.airtimesharing.android.ui.preferences.accountpreferences.action.edit")) {
			usernamePreference.setEnabled(false);
		}

		callerIdPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_caller_id));
		callerIdPreference.setOnPreferenceChangeListener(this);

		useCodecSetupPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_specific_codec_setup));
		useCodecSetupPreference
				.setOnPreferenceChangeListener(new CodecCheckChangeListener(
						this));

		audioCodecPreference = findPreference(getString(R.string.pref_key_audio_codec_settings));
		audioCodecPreference
				.setOnPreferenceClickListener(new AudioCodecClickListener(this));

		enableOnStartPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_on_start));

		expiryPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_registration_expiry_time));
		expiryPreference.setOnPreferenceChangeListener(new ExpiryChangeListener(this));

		ringtonePreference = findPreference(getString(R.string.pref_key_ringtone));
		ringtonePreference.setOnPreferenceClickListener(new RingtoneClickListener(
				this));

		numberRewritingPreference = findPreference(getString(R.string.pref_key_number_rewriting));
		numberRewritingPreference.setOnPreferenceClickListener(new NumberRewritingClickListener(
				this));

		voicemailExtensionPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_voicemail_extension));
		voicemailExtensionPreference.setOnPreferenceChangeListener(new VoicemailChangeListener(this));
	}

	/**
	 * Saves the account defined by the current filled form. A new account is
	 * inserted, an existing one is updated.
	 */
	public final void save() {
		// Steps: refuse while the original account's session has an active call, validate, insert
		// or update, save codecs and rewriting, notify the subclass, then reconcile changed keys
		// with the live session.
		CallManager callManager = ValnorelApp.getInstance().callManager;
		AccountSession accountSession = callManager
				.getSession(originalAccount.getAccountId());
		if (accountSession != null
				&& accountSession.hasActiveCall(callManager)) {
			DialogHelper.showMessage(R.string.toast_account_has_active_call);
		} else {
			FieldValidator fieldValidator = new FieldValidator(
					getApplicationContext());
			validateFields(fieldValidator);

			if (!fieldValidator.isValid()) {
				Toast.makeText(AccountPreferences.this,
						fieldValidator.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				long accountId = account.getAccountId();
				// Id -1 means a new account: insertAccount returns the new id, which the codec and
				// rewriting rows below then use.
				if (accountId == -1) {
					accountId = accountManager
							.insertAccount(fillAccountFromForm(account));
				} else {
					accountManager.updateAccount(fillAccountFromForm(account));
				}

				// Codec order is saved only when the specific setup is checked and a codec result
				// arrived; each entry must be a CodecEntry or the cast throws ClassCastException.
				if (useCodecSetupPreference.isChecked() && codecList != null) {
					final int accId = (int) accountId;

					// Save the new codec ordering.
					int size = codecList.size();
					for (int i = 0; i < size; i++) {
						CodecEntry codecEntry = (CodecEntry) codecList.get(i);

						// Entries created before the account had an id are assigned the id just
						// saved.
						if (codecEntry.accountId == -1) {

							codecEntry.accountId = accId;
						}

						// Id 0 marks an entry with no stored row yet, so a row is inserted first
						// to get an id for the update below.
						if (codecEntry.id == 0) {
							codecEntry.id = accountManager.insertAccountCodec(
									accId, codecEntry.order);
						}

						accountManager.updateCodec(codecEntry,
								"account_codec",

						"account_codec_id");
					}
				}

				if (rewritingAccount != null) {
					rewritingAccount.setAccountId((int) accountId);
					accountManager.saveNumberRewriting(rewritingAccount);
				}

				// Runs for inserts and updates before the result is set and the key sets are
				// reconciled.
				onAccountSaved((int) accountId);

				if (accountId > -1) {
					setResult(RESULT_OK, getIntent());

					// Drops each key whose old and new values match, so changedKeys keeps only
					// real differences and a value edited back to its original needs no
					// re-registration.
					unmarkIfSame(originalAccount.getHost(),
							account.getHost(),
							getString(R.string.pref_key_host));
					unmarkIfSame(originalAccount.getUsername(),
							account.getUsername(),
							getString(R.string.pref_key_username));
					unmarkIfSame(originalAccount.getPassword(),
							account.getPassword(),
							getString(R.string.pref_key_password));
					unmarkIfSame(originalAccount.getCallerId(),
							account.getCallerId(),
							getString(R.string.pref_key_caller_id));
					unmarkIfSame(
							originalAccount.getOutboundProxy(),
							account.getOutboundProxy(),
							getString(R.string.pref_key_outbound_proxy));
					unmarkIfSame(originalAccount.getContext(),
							account.getContext(),
							getString(R.string.pref_key_context));
					unmarkIfSame(
							originalAccount.getRegistrationExpiry(),
							account.getRegistrationExpiry(),
							getString(R.string.pref_key_registration_expiry_time));
					unmarkIfSame(
							originalAccount.getAuthenticationUser(),
							account.getAuthenticationUser(),
							getString(R.string.pref_key_authentication_user));
					unmarkIfSame(
							originalAccount.getTransportType(),
							account.getTransportType(),
							getString(R.string.pref_key_transport_type));
					unmarkIfSame(originalAccount.getUseStun(),
							account.getUseStun(),
							getString(R.string.pref_key_use_stun));
					unmarkIfSame(originalAccount.getStunHost(),
							account.getStunHost(),
							getString(R.string.pref_key_stun_server));
					unmarkIfSame(originalAccount.getStunPort(),
							account.getStunPort(),
							getString(R.string.pref_key_stun_port));
					unmarkIfSame(
							originalAccount.getStunRefreshPeriod(),
							account.getStunRefreshPeriod(),
							getString(R.string.pref_key_stun_refresh_period));
					unmarkIfEqual(
							originalAccount.isUseRportForSignalling(),
							account.isUseRportForSignalling(),
							getString(R.string.pref_key_use_rport_for_signalling));
					unmarkIfEqual(
							originalAccount.isUseRportForMedia(),
							account.isUseRportForMedia(),
							getString(R.string.pref_key_use_rport_for_media));
					unmarkIfSame(originalAccount.getCallerNumber(),
							account.getCallerNumber(), getString(R.string.pref_key_caller_number)
								);

					unmarkIfEqual(originalAccount.isZrtpEnabled(),
							account.isZrtpEnabled(),
							getString(R.string.pref_key_zrtp_enable));

					unmarkIfEqual(originalAccount.isSrtpEnabled(),
							account.isSrtpEnabled(),
							getString(R.string.pref_key_srtp_enable));

					unmarkIfEqual(originalAccount.isPresenceEnabled(),
							account.isPresenceEnabled(),
							getString(R.string.pref_key_enable_presence));

					unmarkIfEqual(originalAccount.isIpv6Enabled(),
							account.isIpv6Enabled(), getString(R.string.pref_key_enable_ipv6));

					unmarkIfSame(originalAccount.getKeepAliveType(),
							account.getKeepAliveType(),
							getString(R.string.pref_key_keep_alive_type));

					unmarkIfSame(originalAccount.getKeepAliveCustomInterval(),
							account.getKeepAliveCustomInterval(),
							getString(R.string.pref_key_keep_alive_custom_interval));

					AccountSession session = ValnorelApp.getInstance().callManager
							.getSession((int) accountId);
					if (session != null) {
						// With nothing left to re-register, changes are applied to the running
						// session in place; otherwise the session is only flagged.
						if (changedKeys.isEmpty()) {
							session.setReregistrationRequired(false);
							applyChanges(originalAccount, account);
							session.applyModifiedKeys(modifiedKeys);
						} else {
							session.setReregistrationRequired(true);
						}
					}
				}

				// Reached after every save that passes validation; the active-call refusal and
				// validation failure keep the screen open.
				finish();
			}

		}
	}

	/**
	 * A URI with no resolvable ringtone shows the silent label; a null URI leaves the summary as
	 * it was.
	 */
	private void updateRingtoneSummary(Uri mUri) {

		if (mUri != null) {

			Ringtone ringtone = RingtoneManager.getRingtone(this, mUri);
			if (ringtone != null) {
				ringtonePreference.setSummary(ringtone.getTitle(this));
			} else {
				ringtonePreference
						.setSummary(getString(R.string.ringtone_silent));
			}
		}
	}

	/**
	 * Marks a key as modified when a value appears (null to "x") or differs ("x" to "y"); a change
	 * to null is never marked.
	 */
	public final void markIfChanged(String oldSetting, String newSetting,
			String key) {
		if (oldSetting == null && newSetting != null) {
			modifiedKeys.add(key);
		} else if (oldSetting != null && newSetting != null) {
			if (!oldSetting.equals(newSetting)) {
				modifiedKeys.add(key);
			}
		}
	}

	/**
	 * Unmarks a key when both values are null or equal; a change between null and non-null keeps
	 * it marked.
	 */
	private void unmarkIfSame(String oldSetting, String newSetting, String key) {
		if (oldSetting == null && newSetting == null) {
			changedKeys.remove(key);
		} else if (oldSetting != null && newSetting != null) {
			if (oldSetting.equals(newSetting)) {
				changedKeys.remove(key);
			}
		}
	}

	private void unmarkIfEqual(boolean oldSetting, boolean newSetting, String key) {
		if (oldSetting == newSetting) {
			changedKeys.remove(key);
		}
	}

	/**
	 * A rejected port falls back to "3478" for the STUN port key and "0" for any other port key.
	 */
	private String getDefaultValue(String key) {
		return key.equals(getString(R.string.pref_key_stun_port)) ? "3478" : "0";
	}

	/** The field's text without surrounding spaces, null while it has none. */
	protected static String trimmed(EditTextPreference preference) {
		String text = preference.getText();
		return text == null ? null : text.trim();
	}

	/**
	 * Applies the changes between the original and the edited account.
	 */
	public abstract void applyChanges(AccountConfig originalAccount,
			AccountConfig account);

	/**
	 * Specifies what to do after saving an account.
	 * 
	 * @param accountId
	 *            the saved account's database identifier.
	 */
	public abstract void onAccountSaved(int accountId);

	public abstract AccountProtocol getAccountProtocol();

	/**
	 * These static accessors give the listener and helper objects that receive this activity
	 * access to its private fields.
	 */
	public static Uri getRingtoneUri(AccountPreferences accountPreferences) {
		return accountPreferences.mUri;
	}

	public static ArrayList getCodecList(AccountPreferences accountPreferences) {
		return accountPreferences.codecList;
	}

	/**
	 * Shows a non-cancelable, untitled dialog with the given message and one OK button handled by
	 * ErrorDialogButtonListener; the window feature is requested before show, as Android requires.
	 */
	public static void showErrorDialog(
			AccountPreferences accountPreferences, String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				accountPreferences);
		builder.setMessage(errorMessage);

		builder.setCancelable(false);

		builder.setNeutralButton(accountPreferences.getString(R.string.ok),
				new ErrorDialogButtonListener(accountPreferences));

		Dialog dialog = builder.create();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	public static AccountNumberRewriting getRewritingAccount(
			AccountPreferences accountPreferences) {
		return accountPreferences.rewritingAccount;
	}

}
