package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * The "rewrite numbers" box of the number rewriting screen: country and prefix can be edited only
 * while it is checked; checking it shows what the rewriting does.
 */
public class RewritingChangeListener implements Preference.OnPreferenceChangeListener
{
    final AccountNumberRewritingPreferences preferences;

    public RewritingChangeListener(AccountNumberRewritingPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      boolean enabled = (Boolean) newValue;
      AccountNumberRewritingPreferences.getCountryPreference(preferences).setEnabled(enabled);
      AccountNumberRewritingPreferences.getPrefixPreference(preferences).setEnabled(enabled);
      if (enabled)
        AccountNumberRewritingPreferences.showInfoDialog(preferences);
      return true;
    }
}
