package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * The "strip dial characters" box of the number rewriting screen: the characters field can be
 * edited only while it is checked.
 */
public class StripCharsChangeListener implements Preference.OnPreferenceChangeListener
{
    final AccountNumberRewritingPreferences preferences;

    public StripCharsChangeListener(AccountNumberRewritingPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      AccountNumberRewritingPreferences.getCharsToStripPreference(preferences).setEnabled((Boolean) newValue);
      return true;
    }
}
