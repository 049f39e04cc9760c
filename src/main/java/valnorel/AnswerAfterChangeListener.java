package valnorel;

import android.preference.Preference;

import com.valnorel.android.ui.preferences.CallsPreferences;

/**
 * Lets the calls screen store an answer-after delay only from 1 to 120 seconds; any other entry is
 * refused with the range message.
 */
public class AnswerAfterChangeListener implements Preference.OnPreferenceChangeListener {
    final CallsPreferences callsPreferences;

    public AnswerAfterChangeListener(CallsPreferences callsPreferences) {
        this.callsPreferences = callsPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (CallsPreferences.isValidAnswerAfter(newValue)) {
            return true;
        }
        CallsPreferences.showAnswerAfterRangeError(this.callsPreferences);
        return false;
    }
}
