/*
 * Passes each call straight to the framework ActionBar it wraps, holding no state of its own. Its
 * constructor is package-private, so instances come from this package, as ActionBarHelper makes
 * one lazily from the activity's window.
 */
package valnorel;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The app's action bar over the framework's ActionBar, with the display switches named as the
 * screens use them.
 */
public class AppActionBar {
    private final ActionBar bar;

    AppActionBar(ActionBar bar) {
        this.bar = bar;
    }

    /**
     * Only the display bits set in mask change; the rest keep their value, so options 0 with mask
     * DISPLAY_SHOW_TITLE hides just the title.
     */
    public void setDisplayOptions(int options, int mask) {
        bar.setDisplayOptions(options, mask);
    }

    public void setCustomView(View view, ActionBarLayoutParams layoutParams) {
        bar.setCustomView(view, layoutParams);
    }

    public void hideTitle() {
        bar.setDisplayShowTitleEnabled(false);
    }

    public void showHomeIcon() {
        bar.setDisplayShowHomeEnabled(true);
    }

    public void enableHomeAsUp() {
        bar.setDisplayHomeAsUpEnabled(true);
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }
}
