/*
 * Binds the SIP-only fields of the account form, moves them between the form and an AccountConfig,
 * and keeps the lists' stored values equal to enum names. bindPreferences must run before
 * resetForm, populateForm or fillAccountFromForm, since those use the fields it sets. Most fields
 * report edits to one shared SipPreferenceChangeListener, while the outbound proxy reports to this
 * activity. The static TLS helpers let code outside the class switch SRTP on and record that
 * change.
 */
package com.valnorel.android.ui.preferences;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.airtimesharing.android.app.R;

import valnorel.AccountConfig;
import valnorel.AccountProtocol;
import valnorel.CallUtils;
import valnorel.KeepAliveType;
import valnorel.SipDefaults;
import valnorel.SipPreferenceChangeListener;
import valnorel.StunType;
import valnorel.TransportType;

/**
 * The editor of a SIP account: the fields of AccountPreferences plus proxy, authentication user,
 * caller number, transport, NAT (STUN, rport), encryption, presence, IPv6 and keep-alive.
 */
public class SIPPreferences extends AccountPreferences {

	/**
	 * Set by bindPreferences; null until it has run.
	 */
	private EditTextPreference outboundProxyPreference, authenticationUserPreference,
			callerNumberPreference, stunServerPreference, stunPortPreference,
			stunRefreshPeriodPreference, keepAliveIntervalPreference;

	private ListPreference transportTypePreference, useStunPreference, keepAliveTypePreference;

	private CheckBoxPreference rportSignallingPreference, rportMediaPreference, zrtpPreference,
			srtpPreference, presencePreference, ipv6Preference;

	@Override
	public int getPreferenceXmlResource() {
		return R.xml.sip_account_preferences;
	}

	/** Each field shows its value (the password excepted), each list its chosen entry. */
	@Override
	protected void updateSummary(Preference preference) {
		// Check boxes match neither branch and keep whatever summary they already have.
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
		// One listener instance serves every SIP-only field below and is given this activity to
		// reach its form.
		SipPreferenceChangeListener listener = new SipPreferenceChangeListener(this);

		// The proxy is checked like the host, by AccountPreferences itself.
		outboundProxyPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_outbound_proxy));
		outboundProxyPreference.setOnPreferenceChangeListener(this);

		authenticationUserPreference = (EditTextPreference) bind(R.string.pref_key_authentication_user, listener);
		callerNumberPreference = (EditTextPreference) bind(R.string.pref_key_caller_number, listener);
		stunServerPreference = (EditTextPreference) bind(R.string.pref_key_stun_server, listener);
		stunPortPreference = (EditTextPreference) bind(R.string.pref_key_stun_port, listener);
		stunRefreshPeriodPreference = (EditTextPreference) bind(R.string.pref_key_stun_refresh_period, listener);
		keepAliveIntervalPreference = (EditTextPreference) bind(R.string.pref_key_keep_alive_custom_interval, listener);

		transportTypePreference = (ListPreference) bind(R.string.pref_key_transport_type, listener);
		// Entry values become the enum constants' toString names, paired by index with the XML's
		// entries, so those entries must follow the enum's declaration order; stored values then
		// match what resetForm sets and what fillAccountFromForm hands to the account.
		transportTypePreference.setEntryValues(names(TransportType.values()));
		useStunPreference = (ListPreference) bind(R.string.pref_key_use_stun, listener);
		useStunPreference.setEntryValues(names(StunType.values()));
		keepAliveTypePreference = (ListPreference) bind(R.string.pref_key_keep_alive_type, listener);
		keepAliveTypePreference.setEntryValues(names(KeepAliveType.values()));

		rportSignallingPreference = (CheckBoxPreference) bind(R.string.pref_key_use_rport_for_signalling, listener);
		rportMediaPreference = (CheckBoxPreference) bind(R.string.pref_key_use_rport_for_media, listener);
		zrtpPreference = (CheckBoxPreference) bind(R.string.pref_key_zrtp_enable, listener);
		srtpPreference = (CheckBoxPreference) bind(R.string.pref_key_srtp_enable, listener);
		presencePreference = (CheckBoxPreference) bind(R.string.pref_key_enable_presence, listener);
		ipv6Preference = (CheckBoxPreference) bind(R.string.pref_key_enable_ipv6, listener);
	}

	/**
	 * Looks the preference up by its key string and attaches the listener; a key absent from the
	 * XML gives null, and the listener call then throws NullPointerException.
	 */
	private Preference bind(int keyId, SipPreferenceChangeListener listener) {
		Preference preference = findPreference(getString(keyId));
		preference.setOnPreferenceChangeListener(listener);
		return preference;
	}

	private static String[] names(Enum<?>[] values) {
		// Same length and order as values, so index i names the constant with ordinal i; an empty
		// array gives an empty array.
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].toString();
		}
		return names;
	}

	@Override
	protected void resetForm() {
		super.resetForm();
		outboundProxyPreference.setText("");
		authenticationUserPreference.setText("");
		callerNumberPreference.setText("");
		// Set as the enum's toString name so it matches one of the entry values given in
		// bindPreferences.
		transportTypePreference.setValue(SipDefaults.defaultTransport.toString());
		useStunPreference.setValue(StunType.NO.toString());
		stunServerPreference.setText("");
		// 3478 is the standard STUN port, so turning STUN on needs only a server name.
		stunPortPreference.setText("3478");
		stunRefreshPeriodPreference.setText("");
		rportSignallingPreference.setChecked(false);
		rportMediaPreference.setChecked(false);
		zrtpPreference.setChecked(false);
		srtpPreference.setChecked(false);
		presencePreference.setChecked(false);
		ipv6Preference.setChecked(false);
		keepAliveTypePreference.setValue(SipDefaults.defaultKeepAliveType);
		keepAliveIntervalPreference.setText("30");
	}

	@Override
	protected void populateForm(AccountConfig account) {
		super.populateForm(account);
		outboundProxyPreference.setText(account.getOutboundProxy());
		authenticationUserPreference.setText(account.getAuthenticationUser());
		callerNumberPreference.setText(account.getCallerNumber());
		// A stored value that matches no entry value makes ListPreference.getEntry return null, so
		// the list shows no chosen entry and a blank summary.
		transportTypePreference.setValue(account.getTransportType());
		useStunPreference.setValue(account.getUseStun());
		stunServerPreference.setText(account.getStunHost());
		stunPortPreference.setText(account.getStunPort());
		stunRefreshPeriodPreference.setText(account.getStunRefreshPeriod());
		rportSignallingPreference.setChecked(account.isUseRportForSignalling());
		rportMediaPreference.setChecked(account.isUseRportForMedia());
		zrtpPreference.setChecked(account.isZrtpEnabled());
		srtpPreference.setChecked(account.isSrtpEnabled());
		presencePreference.setChecked(account.isPresenceEnabled());
		ipv6Preference.setChecked(account.isIpv6Enabled());
		keepAliveTypePreference.setValue(account.getKeepAliveType());
		keepAliveIntervalPreference.setText(account.getKeepAliveCustomInterval());
	}

	@Override
	protected AccountConfig fillAccountFromForm(AccountConfig account) {
		// The base class fills the shared fields first; the protocol is then set to SIP on the
		// same object, which is also returned.
		super.fillAccountFromForm(account);
		account.setAccountType(AccountProtocol.PROTO_SIP);
		account.setOutboundProxy(trimmed(outboundProxyPreference));
		account.setAuthenticationUser(trimmed(authenticationUserPreference));
		account.setCallerNumber(trimmed(callerNumberPreference));
		// List values are stored as given, that is, as the enum names from the entry values.
		account.setTransportType(transportTypePreference.getValue());
		account.setStunType(useStunPreference.getValue());
		account.setStunHost(trimmed(stunServerPreference));
		account.setStunPort(trimmed(stunPortPreference));
		account.setStunRefreshPeriod(trimmed(stunRefreshPeriodPreference));
		account.setUseRport(rportSignallingPreference.isChecked());
		account.setUseRportMedia(rportMediaPreference.isChecked());
		account.setZrtpEnabled(zrtpPreference.isChecked());
		account.setSrtpEnabled(srtpPreference.isChecked());
		account.setPresenceEnabled(presencePreference.isChecked());
		account.setIpv6Enabled(ipv6Preference.isChecked());
		account.setKeepAliveType(keepAliveTypePreference.getValue());
		account.setKeepAliveInterval(trimmed(keepAliveIntervalPreference));
		// An account that already has a DTMF style keeps it; only one without a style gets the
		// default mode.
		if (account.getDtmfStyle() == null) {
			account.setDtmfType(SipDefaults.defaultDtmfMode.toString());
		}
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
		return AccountProtocol.PROTO_SIP;
	}

	/** The SRTP box, which goes with the TLS transport. */
	public static CheckBoxPreference getSrtpPreference(SIPPreferences sipPreferences) {
		// Reads the private field for code outside this class; null before bindPreferences has
		// run.
		return sipPreferences.srtpPreference;
	}

	/**
	 * TLS was chosen while SRTP is off: SRTP is switched on too, so that the media keys exchanged
	 * over the secured signalling are used; the change needs re-registration like the transport.
	 */
	public static void handleTlsSelected(SIPPreferences sipPreferences) {
		// setChecked stores the value without calling the preference's change listener, so the key
		// is added to changedKeys by hand to get the re-registration.
		sipPreferences.srtpPreference.setChecked(true);
		sipPreferences.changedKeys.add(sipPreferences.srtpPreference.getKey());
		// Tells the user why SRTP changed on its own.
		CallUtils.showToast(R.string.editors_tls_srtp_enabled);
	}
}
