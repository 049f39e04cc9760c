/*
 * Clears a certificate list when its preference row is clicked in the advanced settings screen,
 * reaching the engine through that screen's static service accessor and showing the result in its
 * message dialog.
 */
package valnorel;

import android.preference.Preference;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * Has the engine forget the TLS certificates accepted for SIP servers and confirms it.
 */
public class ClearTlsCertListListener implements Preference.OnPreferenceClickListener {
    final AdvancedPreferences advancedPreferences;

    public ClearTlsCertListListener(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            AdvancedPreferences.getValnorelService(this.advancedPreferences).clearTlsCertList();
            // Runs only if the clear threw no CoreException; a failure goes to the log and its
            // exceptions file, with no dialog.
            AdvancedPreferences.showMessageDialog(this.advancedPreferences,
                    this.advancedPreferences.getString(R.string.tls_clear_cert_list_dialog_msg));
        } catch (CoreException e) {
            CallUtils.logException("ClearTlsCertListListener", e);
        }
        return true;
    }
}
