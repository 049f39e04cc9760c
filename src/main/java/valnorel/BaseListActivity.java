package valnorel;

import android.app.ListActivity;

/**
 * Base of the app's list screens (the call log tab): a plain ListActivity, the list counterpart of
 * BaseActivity.
 */
public class BaseListActivity extends ListActivity {
}
