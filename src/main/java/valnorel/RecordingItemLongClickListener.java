/*
 * Turns a long press on a row of the call-recording list into CallRecordingPreference's delete
 * prompt for that row's position.
 */
package valnorel;

import android.view.View;
import android.widget.AdapterView;

import com.valnorel.android.ui.preferences.CallRecordingPreference;

/**
 * A long press on a recording asks whether to delete it.
 */
public class RecordingItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CallRecordingPreference callRecordingPreference;

    public RecordingItemLongClickListener(CallRecordingPreference callRecordingPreference) {
        this.callRecordingPreference = callRecordingPreference;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.callRecordingPreference.showDeleteDialog(this.callRecordingPreference, position);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
