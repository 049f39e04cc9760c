package valnorel;

import android.app.Activity;

/**
 * Gives a BaseActionBarActivity its action bar as the app's AppActionBar.
 */
public class ActionBarHelper {
    private final Activity activity;
    private AppActionBar actionBar;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** The window's action bar; call it after the activity's onCreate has set its content. */
    public AppActionBar getSupportActionBar() {
        if (actionBar == null) {
            actionBar = new AppActionBar(activity.getActionBar());
        }
        return actionBar;
    }
}
