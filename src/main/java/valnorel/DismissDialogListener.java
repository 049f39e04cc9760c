package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.preferences.AdvancedPreferences;

/**
 * The OK button of the advanced screen's message dialogs: closes the dialog.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    final AdvancedPreferences advancedPreferences;

    public DismissDialogListener(AdvancedPreferences advancedPreferences) {
        this.advancedPreferences = advancedPreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
