/*
 * Reapplies the recipients and then redraws the message list. The contact list is built from the
 * editor while it is visible; otherwise the activity's current recipients are used.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class RecipientsRefreshRunnable implements Runnable {
    final ComposeMessageActivity activity;
    final Recipient recipient;

    public RecipientsRefreshRunnable(ComposeMessageActivity activity, Recipient recipient) {
        this.activity = activity;
        this.recipient = recipient;
    }

    @Override
    public void run() {
        ComposeMessageActivity.applyContactList(this.activity, ComposeMessageActivity.isRecipientsEditorVisible(this.activity) ? ComposeMessageActivity.getRecipientsEditor(this.activity).constructContactList() : ComposeMessageActivity.getRecipients(this.activity));
        this.activity.msgListAdapter.notifyDataSetChanged();
    }
}
