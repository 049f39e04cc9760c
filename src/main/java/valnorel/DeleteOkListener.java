/*
 * Click handler for the delete-recording dialog's confirm button, bound to one index in the
 * preference's list of recording file names.
 */
package valnorel;

import android.view.View;

import com.valnorel.android.ui.preferences.CallRecordingPreference;

import java.io.File;
import java.util.List;

/**
 * Deletes the recording at the given list position, file and row, and closes the dialog.
 */
public class DeleteOkListener implements View.OnClickListener {
    final CallRecordingPreference callRecordingPreference;
    /**
     * Must still point at the same name when the click comes, since removing an entry shifts later
     * indices.
     */
    final int position;

    public DeleteOkListener(CallRecordingPreference callRecordingPreference, int position) {
        this.callRecordingPreference = callRecordingPreference;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        List<?> names = CallRecordingPreference.getRecordingNames(this.callRecordingPreference);
        // The list holds bare file names, which are resolved inside the recordings directory.
        File file = new File(CallRecordingPreference.getRecordingsDirectory(this.callRecordingPreference),
                (String) names.get(this.position));
        // A file that is already gone counts as deleted, so its stale row is removed too. If
        // deletion fails, the row stays and a warning is logged.
        if (file.delete() || !file.exists()) {
            names.remove(this.position);
        } else {
            AppLog.warn("DeleteOkListener", "could not delete " + file);
        }
        // The list is refreshed in both cases, and the dialog is closed last.
        CallRecordingPreference.refreshList(this.callRecordingPreference);
        CallRecordingPreference.getDeleteDialog(this.callRecordingPreference).dismiss();
    }
}
