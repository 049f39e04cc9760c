package valnorel;

import android.view.View;

import com.valnorel.android.ui.preferences.AudioPreferences;

/**
 * Stores the speaker gain chosen in the dialog (seek-bar position minus 20, in dB) under the key
 * the audio screen reads, shows it as the row's summary and closes the dialog.
 */
public class SpeakerGainOkListener implements View.OnClickListener {
    final AudioPreferences audioPreferences;

    public SpeakerGainOkListener(AudioPreferences audioPreferences) {
        this.audioPreferences = audioPreferences;
    }

    @Override
    public void onClick(View view) {
        int progress = AudioPreferences.getSpeakerGainSeekBar(this.audioPreferences).getProgress();
        // The key's "а" is Cyrillic (U+0430), as in AudioPreferences' reads.
        AudioPreferences.getSharedPreferences(this.audioPreferences).edit()
                .putInt("speaker_g\u0430in", progress - 20).commit();
        AudioPreferences.getSetSpeakerGainPref(this.audioPreferences)
                .setSummary(AudioPreferences.getSpeakerGainDbText(this.audioPreferences, progress));
        AudioPreferences.getSpeakerGainDialog(this.audioPreferences).dismiss();
    }
}
