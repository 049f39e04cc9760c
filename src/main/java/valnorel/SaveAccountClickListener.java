package valnorel;

import android.view.View;

import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The Save button of the account editor: validates and stores the account.
 */
public class SaveAccountClickListener implements View.OnClickListener
{
    final AccountPreferences preferences;

    public SaveAccountClickListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public void onClick(View view)
    {
      preferences.save();
    }
}
