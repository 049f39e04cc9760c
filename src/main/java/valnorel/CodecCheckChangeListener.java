package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The "use specific codec setup" box of the account editor: the codec list row can be opened only
 * while it is checked; a change is applied to a live session without re-registering.
 */
public class CodecCheckChangeListener implements Preference.OnPreferenceChangeListener
{
    final AccountPreferences preferences;

    public CodecCheckChangeListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      boolean checked = (Boolean) newValue;
      preferences.audioCodecPreference.setEnabled(checked);
      preferences.markIfChanged(String.valueOf(preferences.account.isUseSpecificCodecSetup()),
          String.valueOf(checked), preference.getKey());
      return true;
    }
}
