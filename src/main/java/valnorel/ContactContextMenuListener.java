/*
 * Builds the context menu for one recipient, taken from the menu info. The menu title is the
 * recipient's name, and at most one action is added: view contact (id 12) when the recipient has a
 * contact id, otherwise add to contacts (id 13) if the activity allows it.
 */
package valnorel;

import android.view.ContextMenu;
import android.view.View;

import com.airtimesharing.android.app.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ContactContextMenuListener implements View.OnCreateContextMenuListener {
    final ComposeMessageActivity activity;

    public ContactContextMenuListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A null menu info leaves the menu untouched.
        if (menuInfo != null) {
            Recipient recipient = ((RecipientContextMenuInfo) menuInfo).recipient;
            ContactMenuItemListener l = new ContactMenuItemListener(this.activity, recipient);
            menu.setHeaderTitle(recipient.getName());
            if (recipient.hasContactId()) {
                menu.add(0, 12, 0, R.string.menu_view_contact).setOnMenuItemClickListener(l);
            } else if (ComposeMessageActivity.canAddToContacts(recipient)) {
                menu.add(0, 13, 0, R.string.menu_add_to_contacts).setOnMenuItemClickListener(l);
            }
        }
    }
}
