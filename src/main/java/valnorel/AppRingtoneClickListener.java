/*
 * Builds the ringtone picker intent from the preference's title, offering the default and silent
 * entries, and starts it from the audio screen. The picked result comes back to AudioPreferences,
 * not here.
 */
package valnorel;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import com.valnorel.android.ui.preferences.AudioPreferences;

/**
 * Opens the system ringtone picker for the app-wide ringtone (request code 1, which
 * AudioPreferences.onActivityResult handles), marking the ringtone picked last or stored.
 */
public class AppRingtoneClickListener implements Preference.OnPreferenceClickListener {
    final AudioPreferences audioPreferences;

    public AppRingtoneClickListener(AudioPreferences audioPreferences) {
        this.audioPreferences = audioPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, preference.getTitle());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // The URI picked in this screen wins; failing that, the stored "ringtone_url" text is
        // parsed. If both are null, a null existing URI is passed and the picker marks no entry.
        Uri existing = AudioPreferences.getRingtoneUri(this.audioPreferences);
        String stored = AudioPreferences.getSharedPreferences(this.audioPreferences).getString("ringtone_url", null);
        if (existing == null && stored != null) {
            existing = Uri.parse(stored);
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existing);
        this.audioPreferences.startActivityForResult(intent, 1);
        // True tells the preference framework the click was handled.
        return true;
    }
}
