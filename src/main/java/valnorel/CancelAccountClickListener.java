package valnorel;

import android.app.Activity;
import android.view.View;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The Cancel button of the account editor: leaves without storing anything.
 */
public class CancelAccountClickListener implements View.OnClickListener
{
    final AccountPreferences preferences;

    public CancelAccountClickListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public void onClick(View view)
    {
      preferences.setResult(Activity.RESULT_CANCELED);
      preferences.finish();
    }
}
