package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.AudioPreferences;

/**
 * Opens the speaker-gain dialog when the audio screen's "set speaker gain" row is tapped.
 */
public class SpeakerGainClickListener implements Preference.OnPreferenceClickListener {
    final AudioPreferences audioPreferences;

    public SpeakerGainClickListener(AudioPreferences audioPreferences) {
        this.audioPreferences = audioPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AudioPreferences.showSpeakerGainDialog(this.audioPreferences);
        return true;
    }
}
