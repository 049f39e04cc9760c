package valnorel;

import android.content.DialogInterface;

import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * The OK button of the number rewriting info dialog: closes the dialog.
 */
public class InfoDialogButtonListener implements DialogInterface.OnClickListener
{
    final AccountNumberRewritingPreferences preferences;

    public InfoDialogButtonListener(AccountNumberRewritingPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
}
