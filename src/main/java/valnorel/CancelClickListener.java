package valnorel;

import android.app.Activity;
import android.view.View;

import com.valnorel.android.ui.preferences.AccountNumberRewritingPreferences;

/**
 * The Cancel button of the number rewriting screen: leaves without handing back any settings.
 */
public class CancelClickListener implements View.OnClickListener
{
    final AccountNumberRewritingPreferences preferences;

    public CancelClickListener(AccountNumberRewritingPreferences prefs)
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
