package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The OK button of the account editor's error dialog: closes the dialog, leaving the editor open.
 */
public class ErrorDialogButtonListener implements DialogInterface.OnClickListener
{
    final AccountPreferences preferences;

    public ErrorDialogButtonListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
}
