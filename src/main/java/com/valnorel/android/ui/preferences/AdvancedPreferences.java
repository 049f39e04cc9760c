/*
 * Hosts the advanced and security settings. It wires listeners onto preferences, enables entries
 * from feature flags, pushes network-type toggles into the app's connection policy, and restarts
 * the service when a cipher or protocol-suite setting changes. Listener classes in another package
 * reach this activity's private fields through the static accessors at the end, so those fields
 * are only populated once onCreate has run. onPause either releases the network or suspends,
 * depending on the connection policy and the current registration state.
 */
package com.valnorel.android.ui.preferences;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.AccountStore;
import valnorel.AppBridge;
import valnorel.CallEngine;
import valnorel.ClearTlsCertListListener;
import valnorel.ClearTrustedSslListener;
import valnorel.ClearZrtpCacheListener;
import valnorel.DialerIntegrationListener;
import valnorel.DismissDialogListener;
import valnorel.FeatureFlags;
import valnorel.RegistrationState;
import valnorel.RestartServiceTask;

public class AdvancedPreferences extends ValnorelPreferenceActivity implements Preference.OnPreferenceChangeListener
{
    /**
     * Both engine and store handles are taken from singletons once, when the activity object is
     * constructed.
     */
    private CallEngine valnorelService = CallEngine.getInstance();
    private AccountStore settingsManager = AccountStore.getInstance();
    private CheckBoxPreference  useGoogleAnalyticsPref,
                                onlyStrongCiphersPref,
                                dialerIntegrationPref,
                                dialerIntegrationDefaultPhonePref;
    private ListPreference      protocolSuitePref;
    private Preference          clearZrtpCachePref, 
                                clearTlsCertListPref,
    							tlsOptionsPref, 
    							clearTrustedSslCertificatesPref;
    /**
     * A new dialog replaces this field on every strong-cipher or protocol-suite change, so
     * getProgressDialog returns the most recent one, or null before the first change.
     */
    private ProgressDialog      progressDialog;

    @Override
	protected final void initPreferences()
	{
	}

    @Override
	public final int getPreferenceXmlResource()
	{
		return R.xml.advanced_preferences;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.PreferenceStyle);
		
		useGoogleAnalyticsPref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_use_google_analytics));
        onlyStrongCiphersPref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_security_use_only_strong_ciphers));
        // The strong-cipher and protocol-suite preferences share this activity's
        // onPreferenceChange, so a change to either one triggers the same service restart.
        onlyStrongCiphersPref.setOnPreferenceChangeListener(this);
        protocolSuitePref = (ListPreference)findPreference(getString(R.string.pref_key_security_protocol_suite));
        protocolSuitePref.setOnPreferenceChangeListener(this);        
        clearZrtpCachePref = findPreference(getString(R.string.pref_key_clear_zrtp_cache));
        clearZrtpCachePref.setOnPreferenceClickListener(new ClearZrtpCacheListener(this));
        clearTlsCertListPref = findPreference(getString(R.string.pref_key_clear_tls_cert_list));
        clearTlsCertListPref.setOnPreferenceClickListener(new ClearTlsCertListListener(this));
        tlsOptionsPref = findPreference(getString(R.string.pref_key_security_tls_options));

        // Feature flags only enable or disable these entries; they stay visible either way.
        clearZrtpCachePref.setEnabled(FeatureFlags.isZrtpCacheEnabled());
        tlsOptionsPref.setEnabled(FeatureFlags.isTlsOptionsEnabled());
        
        dialerIntegrationPref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_dialer_integration));
        dialerIntegrationPref.setOnPreferenceChangeListener(new DialerIntegrationListener(this));
        dialerIntegrationDefaultPhonePref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_dialer_integration_default_phone));
        // The default-phone option starts editable only when dialer integration is already
        // checked.
        dialerIntegrationDefaultPhonePref.setEnabled(dialerIntegrationPref.isChecked());
        
        clearTrustedSslCertificatesPref = findPreference(getString(R.string.pref_key_clear_trusted_ssl_certificates));
        clearTrustedSslCertificatesPref.setOnPreferenceClickListener(new ClearTrustedSslListener(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		ValnorelApp valnorelApp = ValnorelApp.getInstance();
		
		// If the current network is not allowed, the network is released. Otherwise the app
		// suspends only when an account exists and its registration state is not READY. With no
		// account, or a READY one, nothing happens.
		if (!valnorelApp.connectionPolicy.shouldRunOnCurrentNetwork())
			valnorelApp.appBridge.releaseNetwork();
		else if (valnorelApp.callManager.getCurrentAccountState() != null &&
				 !valnorelApp.callManager.getCurrentAccountState().getRegistrationInfo().getState().equals(RegistrationState.READY))
		{
			// prepareSuspend runs on the bridge instance before the static finishSuspend, in that
			// order.
			valnorelApp.appBridge.prepareSuspend();
			AppBridge.finishSuspend();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The lookup in onCreate yields null when the key is absent from the XML, and then nothing
		// is hidden.
		if (useGoogleAnalyticsPref != null)
		{
			// The default is set to false before the option is removed from the advanced screen,
			// so the analytics toggle is never shown to the user.
			useGoogleAnalyticsPref.setDefaultValue(false);
			
			// hide google analytics option
		    PreferenceScreen advancedPreferenceScreen = 
				(PreferenceScreen)findPreference(getString(R.string.pref_key_advanced));
			
		    if (advancedPreferenceScreen != null)
		    {
		    	advancedPreferenceScreen.removePreference(useGoogleAnalyticsPref);
		    }
		}
	}

	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		
		ValnorelApp valnorelApp = ValnorelApp.getInstance();
		
		// Keys are resolved on every call, and the four checks are independent ifs; a key matches
		// at most one of them.
		String pref_key_run_on_wifi = getText(R.string.pref_key_run_on_wifi).toString();
		String pref_key_run_on_two_g = getText(R.string.pref_key_run_on_two_g).toString();
		String pref_key_run_on_three_g = getText(R.string.pref_key_run_on_three_g).toString();
		String pref_key_run_on_four_g = getText(R.string.pref_key_run_on_four_g).toString();
		
		if (key.equals(pref_key_run_on_wifi))
		{
			// A missing value reads as true. For example, unchecking the Wi-Fi option stores
			// false, so setRunOnWifi(false) is called.
			boolean runOnWifi= sharedPreferences.getBoolean(pref_key_run_on_wifi, true);
			valnorelApp.connectionPolicy.setRunOnWifi(runOnWifi);
		}
		
		if (key.equals(pref_key_run_on_two_g))
		{
			boolean runOnTwoG= sharedPreferences.getBoolean(pref_key_run_on_two_g, true);
			valnorelApp.connectionPolicy.setRunOnTwoG(runOnTwoG);
		}
		
		if (key.equals(pref_key_run_on_three_g))
		{
			boolean runOnThreeG= sharedPreferences.getBoolean(pref_key_run_on_three_g, true);
			valnorelApp.connectionPolicy.setRunOnThreeG(runOnThreeG);
		}
		
		if (key.equals(pref_key_run_on_four_g))
		{
			boolean runOnFourG= sharedPreferences.getBoolean(pref_key_run_on_four_g, true);
			valnorelApp.connectionPolicy.setRunOnFourG(runOnFourG);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is non-cancelable, so back cannot dismiss the spinner while
        // RestartServiceTask runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage( getString(R.string.poll_event_service_restart_dialog_msg) );
        progressDialog.show();
        new RestartServiceTask(this, (byte) 0).execute();
	
		// Returning true lets the new value be saved, whatever the restart later does.
		return true;
	}
    
    /**
     * These static accessors let the listener classes in package valnorel reach this activity's
     * private state.
     */
    public static CallEngine getValnorelService(AdvancedPreferences a) {
		return a.valnorelService;
	}

	public static void showMessageDialog(AdvancedPreferences a, final String message) {
		// Builds a titleless alert that cannot be cancelled; its single neutral button is handled
		// by DismissDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNeutralButton(a.getString(R.string.ok), new DismissDialogListener(a));
        AlertDialog alert = builder.create();
        // The window feature is requested on the created dialog before show(), which is when the
        // window content is set up.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
	}
	
	public static AccountStore getSettingsManager(AdvancedPreferences a) {
		return a.settingsManager;
	}
	
	public static CheckBoxPreference getDialerIntegrationDefaultPhonePref(AdvancedPreferences a) {
		return a.dialerIntegrationDefaultPhonePref;
	}

	public static ProgressDialog getProgressDialog(AdvancedPreferences a) {
		return a.progressDialog;
	}
}
