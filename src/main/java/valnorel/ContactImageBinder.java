/*
 * Binds adapter data into views. For an ImageView, the data is read as a drawable resource id and
 * shown, and true is returned. For any other view it returns false, so the adapter binds that view
 * its default way.
 */
package valnorel;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ContactImageBinder implements SimpleAdapter.ViewBinder {
    final ComposeMessageActivity activity;

    public ContactImageBinder(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean handled = false;
        if (view instanceof ImageView) {
            // For image views the data must be an Integer resource id.
            Drawable drawable = this.activity.getResources().getDrawable(((Integer) data).intValue());
            ((ImageView) view).setImageDrawable(drawable);
            handled = true;
        }
        return handled;
    }
}
