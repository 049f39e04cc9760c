package valnorel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * Builds the country labels of the number rewriting screen ("Name (+code ISO)") in the background,
 * then puts them into the country list and closes the loading dialog.
 */
public class CountriesLoadTask extends AsyncTask<Void, Void, Void>
{
    final AccountNumberRewritingPreferences preferences;

    public CountriesLoadTask(AccountNumberRewritingPreferences prefs)
    {
      preferences = prefs;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
      AccountNumberRewritingPreferences.buildDisplayNames(preferences);
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      AccountNumberRewritingPreferences.getCountryPreference(preferences).setEntries(
          AccountNumberRewritingPreferences.getCountryDisplayNames(preferences));
      ProgressDialog progressDialog = AccountNumberRewritingPreferences.getProgressDialog(preferences);
      if (progressDialog.isShowing())
        progressDialog.dismiss();
    }
}
