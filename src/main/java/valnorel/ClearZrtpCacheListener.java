/*
 * Clears the engine's ZRTP cache from a row of the advanced settings screen, using that screen's
 * static service accessor and message dialog; unlike the certificate listeners, a click that
 * reaches the engine ends in one of two dialogs, confirming the clear or saying the service is not
 * running.
 */
package valnorel;

import android.preference.Preference;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * Has the engine forget its ZRTP cache and confirms it; with the engine not running, says so.
 */
public class ClearZrtpCacheListener implements Preference.OnPreferenceClickListener {
    final AdvancedPreferences advancedPreferences;

    public ClearZrtpCacheListener(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            AdvancedPreferences.getValnorelService(this.advancedPreferences).clearZrtpCache();
            AdvancedPreferences.showMessageDialog(this.advancedPreferences,
                    this.advancedPreferences.getString(R.string.zrtp_cache_clear_dialog_msg));
        } catch (CoreException e) {
            // Any CoreException is taken to mean the service is not running, and it is not logged.
            AdvancedPreferences.showMessageDialog(this.advancedPreferences,
                    this.advancedPreferences.getString(R.string.zrtp_cache_clear_service_not_running_dialog_msg));
        }
        return true;
    }
}
