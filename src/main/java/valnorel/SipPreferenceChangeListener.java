/*
 * Records the key of each changed SIP preference. When TLS transport is chosen while the SRTP box
 * is unchecked, it lets SIPPreferences react before the new value is accepted.
 */
package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.SIPPreferences;

public class SipPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final SIPPreferences preferences;

    public SipPreferenceChangeListener(SIPPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
      preferences.changedKeys.add(preference.getKey());
      if ((obj.toString().equals(TransportType.E_TRANSPORT_TLS.toString())) && (!SIPPreferences.getSrtpPreference(preferences).isChecked())) {
          SIPPreferences.handleTlsSelected(preferences);
      }
      // Returning true lets the new value be stored.
      return true;
    }
}
