package valnorel;

import android.app.ActionBar;
import android.view.ViewGroup;

/**
 * Layout of a custom action-bar view: its width and its gravity in the bar, full bar height.
 */
public class ActionBarLayoutParams extends ActionBar.LayoutParams {
    public ActionBarLayoutParams(int width, int gravity) {
        super(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
    }
}
