/*
 * Change listener on the dialer-integration preference that enables the default-phone preference
 * only while the new value is true.
 */
package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * The "default phone" option follows the dialer-integration checkbox: usable only while it is on.
 */
public class DialerIntegrationListener implements Preference.OnPreferenceChangeListener {
    final AdvancedPreferences advancedPreferences;

    public DialerIntegrationListener(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.TRUE.equals treats null or any non-Boolean value as off.
        AdvancedPreferences.getDialerIntegrationDefaultPhonePref(this.advancedPreferences)
                .setEnabled(Boolean.TRUE.equals(newValue));
        // Returning true lets the new value be saved.
        return true;
    }
}
