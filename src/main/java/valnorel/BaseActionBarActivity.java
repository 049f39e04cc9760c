package valnorel;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

/**
 * Base of the screens that work on the action bar through the app's action-bar layer: actionBarHelper
 * gives the bar as AppActionBar, and the options menu reaches onCreateOptionsMenu and
 * onPrepareOptionsMenu as a CompatMenu, whose items are CompatMenuItem.
 */
public class BaseActionBarActivity extends Activity {
    protected final ActionBarHelper actionBarHelper = new ActionBarHelper(this);
    private CompatMenu optionsMenu;

    private Menu compat(Menu menu) {
        if (optionsMenu == null || optionsMenu.menu != menu) {
            optionsMenu = new CompatMenu(menu);
        }
        return optionsMenu;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return super.onCreatePanelMenu(featureId, compat(menu));
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return super.onPreparePanel(featureId, view, compat(menu));
        }
        return super.onPreparePanel(featureId, view, menu);
    }
}
