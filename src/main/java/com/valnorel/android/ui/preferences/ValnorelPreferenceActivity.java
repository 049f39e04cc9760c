package com.valnorel.android.ui.preferences;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceActivity;

import com.airtimesharing.android.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every preference screen. onCreate lets the subclass set its layout (initPreferences),
 * loads the subclass's preference XML and fills the summaries; while the screen is in front, each
 * stored change is handed to onSharedPreferenceChanged and the changed preference's summary is
 * refreshed.
 */
public abstract class ValnorelPreferenceActivity extends PreferenceActivity {

	/** Notices waiting for applyNotices: preference to message. */
	private final Map<Preference, String> notices = new LinkedHashMap<Preference, String>();

	/**
	 * Held here because SharedPreferences keeps its listeners only weakly. The hook it calls is
	 * protected, so this activity cannot be the listener itself.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					// A null key means the whole store was cleared; no single preference changed.
					if (key == null) {
						return;
					}
					ValnorelPreferenceActivity.this.onSharedPreferenceChanged(sharedPreferences, key);
					Preference preference = findPreference(key);
					if (preference != null) {
						updateSummary(preference);
					}
				}
			};

	/** The preference XML this screen shows. */
	public abstract int getPreferenceXmlResource();

	/** Runs before the XML is loaded: a screen with its own layout sets it here. */
	protected abstract void initPreferences();

	/** Called for every stored change while the screen is in front. */
	protected abstract void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPreferences();
		addPreferencesFromResource(getPreferenceXmlResource());
		updateSummaries(getPreferenceScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(changeListener);
		super.onPause();
	}

	/** Sets the summary of one preference from its stored value; screens that show values override it. */
	protected void updateSummary(Preference preference) {
	}

	/** Called once the form holds its values: every summary is filled again. */
	protected void onFormLoaded() {
		updateSummaries(getPreferenceScreen());
	}

	/** Keeps a notice for the preference; applyNotices makes a tap on it show the notice. */
	protected void showNoticeDialog(Preference preference, String message) {
		notices.put(preference, message);
	}

	/**
	 * A tap on each preference with a notice shows it in a dialog; the tap then goes on as usual
	 * (a list still opens its choices).
	 */
	protected void applyNotices() {
		for (Map.Entry<Preference, String> notice : notices.entrySet()) {
			final String message = notice.getValue();
			notice.getKey().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					new AlertDialog.Builder(ValnorelPreferenceActivity.this)
							.setMessage(message)
							.setNeutralButton(R.string.ok, null)
							.show();
					return false;
				}
			});
		}
	}

	private void updateSummaries(PreferenceGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				updateSummaries((PreferenceGroup) preference);
			} else {
				updateSummary(preference);
			}
		}
	}
}
