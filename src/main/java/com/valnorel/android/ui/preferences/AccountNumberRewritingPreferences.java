/*
 * Edits how one account handles dialed numbers: whether listed characters are stripped, and
 * whether numbers are rewritten using a country and a prefix. onCreate binds five preferences and
 * attaches listener objects that receive this activity. It then starts a background country load
 * behind a blocking spinner and fills the fields from a parcel extra, from AccountStore by account
 * id, or from built-in defaults. Static accessors hand private fields to those helper objects, and
 * buildDisplayNames makes a label for each country from two resource arrays.
 */
package com.valnorel.android.ui.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Button;

import com.airtimesharing.android.app.R;
import com.valnorel.android.common.model.CustomListPreference;
import com.valnorel.android.common.number.rewrite.NumberRewritingParcel;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.AccountNumberRewriting;
import valnorel.AccountStore;
import valnorel.CancelClickListener;
import valnorel.CountriesLoadTask;
import valnorel.CountryCodes;
import valnorel.InfoDialogButtonListener;
import valnorel.RewritingChangeListener;
import valnorel.SaveClickListener;
import valnorel.StripCharsChangeListener;

public class AccountNumberRewritingPreferences extends ValnorelPreferenceActivity {

	/**
	 * Each checkbox gates the fields beneath it: when it is unchecked after loading, the dependent
	 * fields are disabled.
	 */
	private CheckBoxPreference stripDialCharsPreference, enableRewritingPreference;

	private EditTextPreference charsToStripPreference, prefixPreference;

	private CustomListPreference countryPreference;

	private CountryCodes countryCodesHelper = CountryCodes.getInstance();

	/**
	 * countryNames and countryCodes are parallel resource arrays that share one index;
	 * countryDisplayNames stays null until buildDisplayNames runs.
	 */
	private String[] countryNames, countryCodes, countryDisplayNames;

	/**
	 * Read only to find the stored default country when a new account gets default values.
	 */
	private SharedPreferences sharedPreferences = PreferenceManager
			.getDefaultSharedPreferences(ValnorelApp.getInstance());

	/**
	 * Spinner created and shown in onCreate while countries load; getProgressDialog hands it to
	 * other objects.
	 */
	private ProgressDialog progressDialog;

	@Override
	public final int getPreferenceXmlResource() {
		return R.xml.account_number_rewriting_preferences;
	}

	@Override
	protected final void initPreferences() {
		setContentView(R.layout.number_prefix_base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent startingIntent = getIntent();
		// Is -1 when the extra is absent, which selects the defaults branch below unless a parcel
		// extra is present.
		int accountId = startingIntent.getIntExtra("account_id", -1);

		Button save = (Button) findViewById(R.id.saveButton);

		save.setOnClickListener(new SaveClickListener(this, accountId));

		Button cancel = (Button) findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new CancelClickListener(this));

		stripDialCharsPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_strip_dial_characters));

		stripDialCharsPreference
				.setOnPreferenceChangeListener(new StripCharsChangeListener(
						this));

		charsToStripPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_characters_to_strip));

		enableRewritingPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_number_rewriting));

		enableRewritingPreference
				.setOnPreferenceChangeListener(new RewritingChangeListener(this));

		countryPreference = (CustomListPreference) findPreference(getString(R.string.pref_key_number_rewriting_countries_list));

		prefixPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_number_rewriting_prefix));

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Not cancelable, so back cannot dismiss it; this class never hides it, so only code
		// reaching it through getProgressDialog can.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading_data_message));

		progressDialog.show();

		// Both arrays are read before the load task is started, so they are already set when the
		// task gets this activity.
		countryNames = getResources().getStringArray(R.array.countries_array);

		countryCodes = getResources().getStringArray(
				R.array.countries_array_values);

		// Fills the country list in the background.
		new CountriesLoadTask(this).execute();

		// A parcel extra takes precedence over the account id, so its values are shown even when
		// an id is also passed.
		if (startingIntent.hasExtra("number_parcel")) {
			NumberRewritingParcel parcel = startingIntent
					.getParcelableExtra("number_parcel");

			applyAccount(parcel.getNumberRewriting());
		} else {

			// New account defaults: stripping on with a fixed character set, rewriting off, and
			// prefix "+".
			if (accountId == -1) {
				stripDialCharsPreference.setChecked(true);
				charsToStripPreference.setText(" .-()[]{}");
				enableRewritingPreference.setChecked(false);

				// Preselects the country saved under the default-country key; with nothing saved,
				// the literal NOT_SELECTED is looked up, and any code without a match selects
				// index 0.
				countryPreference
						.setValueIndex(findCountryIndex(sharedPreferences
								.getString(
										getString(R.string.pref_key_number_rewriting_defauilt_country),
										"NOT_SELECTED")));

				prefixPreference.setText("+");
			} else {
				AccountNumberRewriting account = AccountStore.getInstance().getNumberRewriting(
						accountId);

				applyAccount(account);
			}
		}

		// Only disables the dependents of an unchecked box and never re-enables them, so a checked
		// box leaves its fields as the preference hierarchy set them.
		if (!stripDialCharsPreference.isChecked()) {
			charsToStripPreference.setEnabled(false);
		}

		if (!enableRewritingPreference.isChecked()) {
			countryPreference.setEnabled(false);
			prefixPreference.setEnabled(false);
		}

	}

	/**
	 * Copies the five settings into the form, turning the stored country code into its list index
	 * through findCountryIndex.
	 */
	private void applyAccount(AccountNumberRewriting account) {
		stripDialCharsPreference.setChecked(account
				.isStripDialCharactersEnabled());
		charsToStripPreference.setText(account.getCharactersToStrip());
		enableRewritingPreference.setChecked(account
				.isNumberRewritingEnabled());
		countryPreference.setValueIndex(findCountryIndex(account
				.getNumberRewritingCountry()));
		prefixPreference.setText(account.getNumberRewritingPrefix());

	}

	/**
	 * Returns the first index in countryCodes whose entry equals countryCode ignoring case, or 0
	 * when none does; with codes {"XX","AB","CD"} and input "cd" it returns 2, and a null input
	 * matches nothing and gives 0.
	 */
	private int findCountryIndex(String countryCode) {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		int simState = telephonyManager.getSimState();
		if (simState != TelephonyManager.SIM_STATE_UNKNOWN
				|| simState != TelephonyManager.SIM_STATE_ABSENT) {
			for (int i = 0; i < countryCodes.length; i++) {
				if (countryCodes[i].equalsIgnoreCase(countryCode)) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Empty, so shared-preference writes trigger nothing on this screen; field reactions go
	 * through the listeners set in onCreate.
	 */
	@Override
	protected final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
	}

	/**
	 * These static accessors give the listener, task and helper objects that receive this activity
	 * access to its private fields.
	 */
	public static CheckBoxPreference getStripDialCharsPreference(
			AccountNumberRewritingPreferences accounNumberRewritingPreferences) {
		return accounNumberRewritingPreferences.stripDialCharsPreference;
	}

	public static EditTextPreference getCharsToStripPreference(
			AccountNumberRewritingPreferences accounNumberRewritingPreferences) {
		return accounNumberRewritingPreferences.charsToStripPreference;
	}

	public static CheckBoxPreference getEnableRewritingPreference(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.enableRewritingPreference;
	}

	public static EditTextPreference getPrefixPreference(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.prefixPreference;
	}

	public static CustomListPreference getCountryPreference(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.countryPreference;
	}

	public static String[] getCountryDisplayNames(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.countryDisplayNames;
	}

	/**
	 * Builds one label per country name: entry 0 is copied unchanged, and every later entry
	 * becomes "name (callingCode code)". For example, name N with code AB and calling code 123
	 * gives "N (123 AB)". countryCodes must be at least as long as countryNames, and an empty
	 * names array makes the index-0 copy throw ArrayIndexOutOfBoundsException.
	 */
	public static void buildDisplayNames(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		accountNumberRewritingPreferences.countryDisplayNames = new String[accountNumberRewritingPreferences.countryNames.length];

		accountNumberRewritingPreferences.countryDisplayNames[0] = accountNumberRewritingPreferences.countryNames[0];

		// Starts at 1 because entry 0 was already copied without a code suffix.
		for (int i = 1; i < accountNumberRewritingPreferences.countryDisplayNames.length; i++) {
			accountNumberRewritingPreferences.countryDisplayNames[i] = accountNumberRewritingPreferences.countryNames[i]
					+ " ("
					+ accountNumberRewritingPreferences.countryCodesHelper
							.getCallingCode(accountNumberRewritingPreferences.countryCodes[i])
					+ " "
					+ accountNumberRewritingPreferences.countryCodes[i] + ")";
		}

	}

	public static String[] getCountryCodes(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.countryCodes;
	}

	public static ProgressDialog getProgressDialog(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		return accountNumberRewritingPreferences.progressDialog;
	}

	/**
	 * Shows a non-cancelable, untitled message dialog whose single OK button is handled by
	 * InfoDialogButtonListener.
	 */
	public static void showInfoDialog(
			AccountNumberRewritingPreferences accountNumberRewritingPreferences) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				accountNumberRewritingPreferences);
		builder.setMessage(accountNumberRewritingPreferences
				.getString(R.string.number_rewriting_dialog_info));

		builder.setCancelable(false);

		builder.setNeutralButton(accountNumberRewritingPreferences
				.getString(R.string.ok), new InfoDialogButtonListener(
				accountNumberRewritingPreferences));

		Dialog dialog = builder.create();

		// Window features must be requested before the dialog's content is installed, which
		// happens on show, so this call comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

}
