/*
 * Runnable that refreshes the compose screen in a fixed order: the recipients header, then the
 * message list, then the send state last.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ComposeUpdateRunnable implements Runnable {
    final ComposeMessageActivity activity;

    public ComposeUpdateRunnable(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ComposeMessageActivity.refreshRecipientsHeader(activity);
        ComposeMessageActivity.refreshMessageList(activity);
        ComposeMessageActivity.updateSendState(activity);
    }
}
