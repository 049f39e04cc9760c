package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The registration expiry field of the account editor: an edit asks for re-registration. The
 * value itself is checked once stored (AccountPreferences keeps at least 60 seconds).
 */
public class ExpiryChangeListener implements Preference.OnPreferenceChangeListener
{
    final AccountPreferences preferences;

    public ExpiryChangeListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      preferences.changedKeys.add(preference.getKey());
      return true;
    }
}
