/*
 * Manages the call settings around auto-answer. Whenever the auto-answer preference changes, and
 * once at creation, the three dependent preferences are enabled or disabled together from
 * AutoAnswerConfig. The answer-after delay shows its stored seconds in the summary, and
 * AnswerAfterChangeListener can check new values with isValidAnswerAfter and report failures with
 * showAnswerAfterRangeError.
 */
package com.valnorel.android.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.airtimesharing.android.app.R;

import valnorel.AnswerAfterChangeListener;
import valnorel.AutoAnswerConfig;

public class CallsPreferences extends ValnorelPreferenceActivity {
	
	@Override
	protected final void initPreferences() {
	}
	
	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ( key.equals(getString(R.string.pref_key_auto_answer_incoming_calls)) )
		{
			// The state comes from AutoAnswerConfig rather than from the sharedPreferences
			// argument.
			boolean enabled = AutoAnswerConfig.isAutoAnswerEnabled();
			setAutoAnswerDependentsEnabled(enabled);
		}
	}
	
	@Override
	protected final void updateSummary(Preference preference) {
		String prefKey = preference.getKey();
		
		// Only the answer-after preference gets a custom summary. A stored "15" becomes "15" plus
		// a space plus the summary text, and a missing value shows "0".
		if ( prefKey.equals(getString(R.string.pref_key_answer_after)) )
		{
			String seconds = preference.getPreferenceManager().getSharedPreferences().getString(
					getString(R.string.pref_key_answer_after), "0");
			preference.setSummary( seconds +
					" " + getString(R.string.pref_answer_after_summary) );
		}
	}

    @Override
	public final int getPreferenceXmlResource()
	{
		return R.xml.calls_preferences;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setAutoAnswerDependentsEnabled( AutoAnswerConfig.isAutoAnswerEnabled() );
		
		Preference answerAfterPref =
			findPreference(getString(R.string.pref_key_answer_after));
		answerAfterPref.setOnPreferenceChangeListener(new AnswerAfterChangeListener(this));
	}

	/**
	 * All three dependents must exist in the XML, because findPreference results are used without
	 * a null check.
	 */
	private void setAutoAnswerDependentsEnabled(boolean enabled) {
		findPreference(getString(R.string.pref_key_instant_auto_answer)).setEnabled(enabled);
		findPreference(getString(R.string.pref_key_answer_after)).setEnabled(enabled);		
		findPreference(getString(R.string.pref_key_keep_settings_after_restart)).setEnabled(enabled);
	}
	
	
	/**
	 * Accepts whole numbers from 1 to 120 inclusive: "0" and "121" fail, "120" passes. Null or
	 * non-numeric text throws NumberFormatException, which is caught and turned into false.
	 */
	public static boolean isValidAnswerAfter(Object newValue) {
		int val;
		try {
			val = Integer.valueOf((String)newValue);
		} catch (NumberFormatException e) {
			// empty or non-numeric input is out of range
			return false;
		}
		return val > 0 && val <= 120;
	}

	public static void showAnswerAfterRangeError(CallsPreferences c) {
		// The application context is used, so the toast does not depend on this activity's window.
		Toast.makeText(c.getApplicationContext(), c.getString( R.string.auto_accept_not_in_range ), Toast.LENGTH_SHORT).show(); 
	}
}
