/*
 * Handles a click on the advanced settings row that empties the trusted SSL list: the screen's
 * static accessor yields the engine service, the clear runs, then the screen's message dialog
 * confirms it.
 */
package valnorel;

import android.preference.Preference;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * Has the engine forget the SSL certificates the user chose to trust and confirms it.
 */
public class ClearTrustedSslListener implements Preference.OnPreferenceClickListener {
    final AdvancedPreferences advancedPreferences;

    public ClearTrustedSslListener(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            AdvancedPreferences.getValnorelService(this.advancedPreferences).clearTrustedSslCertificates();
            AdvancedPreferences.showMessageDialog(this.advancedPreferences,
                    this.advancedPreferences.getString(R.string.trusted_ssl_certificates_list_dialog_msg));
        } catch (CoreException e) {
            // The user sees no dialog on this path; the exception is logged and appended to the
            // exceptions file.
            CallUtils.logException("ClearTrustedSslListener", e);
        }
        return true;
    }
}
