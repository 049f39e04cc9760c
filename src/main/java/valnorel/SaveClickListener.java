/*
 * Reads the account id and the five fields of the number rewriting screen into a new
 * AccountNumberRewriting. It wraps that object in a NumberRewritingParcel, returns it as the
 * activity result, and closes the screen.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valnorel.android.common.number.rewrite.NumberRewritingParcel;
import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * The Save button of the number rewriting screen: hands the settings back to the account editor
 * in the number_parcel extra; the editor stores them with the account.
 */
public class SaveClickListener implements View.OnClickListener
{
    final AccountNumberRewritingPreferences preferences;

    /**
     * The account these settings belong to, fixed when the listener is made, because none of the
     * screen's fields holds it.
     */
    final int accountId;

    public SaveClickListener(AccountNumberRewritingPreferences prefs, int accountId)
    {
      preferences = prefs;
      this.accountId = accountId;
    }

    @Override
    public void onClick(View view)
    {
      AccountNumberRewriting rewriting = new AccountNumberRewriting();
      rewriting.setAccountId(accountId);
      // Each field's value is read even while its option is unchecked and the field is disabled,
      // so that text is saved as well.
      rewriting.setStripDialCharactersEnabled(
          AccountNumberRewritingPreferences.getStripDialCharsPreference(preferences).isChecked());
      rewriting.setCharactersToStrip(
          AccountNumberRewritingPreferences.getCharsToStripPreference(preferences).getText());
      rewriting.setNumberRewritingEnabled(
          AccountNumberRewritingPreferences.getEnableRewritingPreference(preferences).isChecked());
      rewriting.setNumberRewritingCountry(
          AccountNumberRewritingPreferences.getCountryPreference(preferences).getValue());
      rewriting.setNumberRewritingPrefix(
          AccountNumberRewritingPreferences.getPrefixPreference(preferences).getText());

      Intent result = new Intent();
      result.putExtra("number_parcel", new NumberRewritingParcel(rewriting));
      // setResult has to come before finish() for RESULT_OK and the extra to reach the calling
      // editor.
      preferences.setResult(Activity.RESULT_OK, result);
      preferences.finish();
    }
}
