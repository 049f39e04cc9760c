/*
 * On every progress change, rewrites the dialog's value label with AudioPreferences' dB text for
 * that position. Nothing is stored here; SpeakerGainOkListener saves the value when OK is pressed.
 */
package valnorel;

import android.widget.SeekBar;

import com.valnorel.android.ui.preferences.AudioPreferences;

/**
 * Keeps the speaker-gain dialog's dB label in step with its seek bar while it moves.
 */
public class SpeakerGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPreferences audioPreferences;

    public SpeakerGainSeekListener(AudioPreferences audioPreferences) {
        this.audioPreferences = audioPreferences;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the label also follows changes made from code, such as setting
        // the bar's starting position.
        AudioPreferences.getSpeakerGainValueView(this.audioPreferences)
                .setText(AudioPreferences.getSpeakerGainDbText(this.audioPreferences, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
