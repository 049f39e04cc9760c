/*
 * Switches the call engine's debug logging on or off whenever the stored debug-log preference
 * changes.
 */
package com.valnorel.android.ui.preferences;

import android.content.SharedPreferences;

import com.airtimesharing.android.app.R;

import valnorel.AppLog;
import valnorel.CallEngine;
import valnorel.CoreException;

/**
 * Diagnostics: the engine's debug log, on or off. The key is the one provisioning also writes.
 */
public class DiagnosticPreference extends ValnorelPreferenceActivity {

	@Override
	public final int getPreferenceXmlResource() {
		return R.xml.diagnostic_preferences;
	}

	@Override
	protected final void initPreferences() {
	}

	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(getString(R.string.pref_key_enable_debug_log))) {
			try {
				// An unset key reads as off; a CoreException from the engine is only logged, so
				// the stored value and the engine's logging can then disagree.
				if (sharedPreferences.getBoolean(key, false)) {
					CallEngine.getInstance().enableDebugLogging();
				} else {
					CallEngine.getInstance().disableDebugLogging();
				}
			} catch (CoreException e) {
				AppLog.error("DiagnosticPreference", e.getMessage());
			}
		}
	}
}
