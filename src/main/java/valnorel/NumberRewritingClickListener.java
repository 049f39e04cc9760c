package valnorel;

import android.content.Intent;
import android.preference.Preference;

import com.valnorel.android.common.number.rewrite.NumberRewritingParcel;
import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;
import com.valnorel.android.ui.preferences.AccountPreferences;

/**
 * The number rewriting row of the account editor: opens the number rewriting screen (request 7)
 * for the account, with the settings already edited in this session if there are any.
 */
public class NumberRewritingClickListener implements Preference.OnPreferenceClickListener
{
    final AccountPreferences preferences;

    public NumberRewritingClickListener(AccountPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
      Intent rewriting = new Intent(preferences, AccountNumberRewritingPreferences.class);
      rewriting.putExtra("account_id", preferences.account.getAccountId());
      AccountNumberRewriting edited = AccountPreferences.getRewritingAccount(preferences);
      if (edited != null)
        rewriting.putExtra("number_parcel", new NumberRewritingParcel(edited));
      preferences.startActivityForResult(rewriting, 7);
      return true;
    }
}
