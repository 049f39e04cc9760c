/*
 * When the recipients editor loses focus, its entries are built into a contact list and applied to
 * the activity; gaining focus does nothing.
 */
package valnorel;

import android.view.View;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.msg.ui.RecipientsEditor;

public class RecipientsFocusListener implements View.OnFocusChangeListener {
    final ComposeMessageActivity activity;

    public RecipientsFocusListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ComposeMessageActivity.applyContactList(this.activity, ((RecipientsEditor) v).constructContactList());
        }
    }
}
