/*
 * Handles the recipient menu items by id. Id 12 opens the recipient's URI with a view intent. Id
 * 13 builds an insert-contact intent for the recipient's number, stores it on the activity and
 * starts it for result with request code 108. Any other id returns false, so the click is left
 * unhandled.
 */
package valnorel;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.msg.ui.ConversationList;

public final class ContactMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final ComposeMessageActivity activity;
    private final Recipient recipient;

    ContactMenuItemListener(ComposeMessageActivity activity, Recipient recipient) {
        this.activity = activity;
        this.recipient = recipient;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 12:
                Uri uri = this.recipient.getUri();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // This flag drops the opened contact screen from the task when the task is reset.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                this.activity.startActivity(intent);
                break;
            case 13:
                ComposeMessageActivity.setAddContactIntent(this.activity, ConversationList.createInsertContactIntent(this.recipient.getNumber()));
                this.activity.startActivityForResult(ComposeMessageActivity.getAddContactIntent(this.activity), 108);
                break;
            default:
                return false;
        }
        return true;
    }
}
