/*
 * On click, dismisses the AudioPreferences speaker-gain dialog. The seek bar's position is
 * dropped, and the stored gain and the row's summary are left as they were.
 */
package valnorel;

import android.view.View;

import com.valnorel.android.ui.preferences.AudioPreferences;

/**
 * Closes the speaker-gain dialog without storing anything.
 */
public class SpeakerGainCancelListener implements View.OnClickListener {
    final AudioPreferences audioPreferences;

    public SpeakerGainCancelListener(AudioPreferences audioPreferences) {
        this.audioPreferences = audioPreferences;
    }

    @Override
    public void onClick(View view) {
        AudioPreferences.getSpeakerGainDialog(this.audioPreferences).dismiss();
    }
}
