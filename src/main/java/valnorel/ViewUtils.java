package valnorel;

import android.view.View;

/**
 * The action-view calls of the action-bar layer's menu items.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static View getActionView(CompatMenuItem item) {
        return item.getActionView();
    }

    public static boolean expandActionView(CompatMenuItem item) {
        return item.expandActionView();
    }

    /** Closes an expanded search action view. */
    public static boolean collapseSearch(CompatMenuItem item) {
        return item.collapseActionView();
    }
}
