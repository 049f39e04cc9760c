/*
 * Click handler for the delete-recording dialog's cancel button; it closes that dialog and leaves
 * the recordings and the list untouched.
 */
package valnorel;

import android.view.View;

import com.valnorel.android.ui.preferences.CallRecordingPreference;

/**
 * Closes the delete-recording dialog, keeping the recording.
 */
public class DeleteCancelListener implements View.OnClickListener {
    final CallRecordingPreference callRecordingPreference;

    public DeleteCancelListener(CallRecordingPreference callRecordingPreference) {
        this.callRecordingPreference = callRecordingPreference;
    }

    @Override
    public void onClick(View view) {
        // The dialog is fetched from the preference at click time, so whichever dialog it holds
        // then is closed.
        CallRecordingPreference.getDeleteDialog(this.callRecordingPreference).dismiss();
    }
}
