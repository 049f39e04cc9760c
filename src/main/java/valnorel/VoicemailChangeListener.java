package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The voicemail extension field of the account editor: a new value is applied to a live session
 * without re-registering.
 */
public class VoicemailChangeListener implements Preference.OnPreferenceChangeListener
{
    final AccountPreferences preferences;

    public VoicemailChangeListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      preferences.markIfChanged(preferences.account.getVoicemailExtension(), (String) newValue,
          preference.getKey());
      return true;
    }
}
