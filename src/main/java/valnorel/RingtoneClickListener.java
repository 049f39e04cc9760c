package valnorel;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Settings;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The ringtone row of the account editor: opens the system ringtone picker (request 5) on the
 * account's ringtone, or on the default one when the account has none.
 */
public class RingtoneClickListener implements Preference.OnPreferenceClickListener
{
    final AccountPreferences preferences;

    public RingtoneClickListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
      Uri current = AccountPreferences.getRingtoneUri(preferences);
      Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
      picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
      picker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
      picker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
      picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
          current != null ? current : Settings.System.DEFAULT_RINGTONE_URI);
      preferences.startActivityForResult(picker, 5);
      return true;
    }
}
