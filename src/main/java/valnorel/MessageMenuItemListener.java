/*
 * Routes each message menu click to the activity with the item id, the message bound at
 * construction and the item's intent. The activity's result says whether the click was handled.
 */
package valnorel;

import android.view.MenuItem;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public final class MessageMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final ComposeMessageActivity activity;
    private MessageItem message;

    public MessageMenuItemListener(ComposeMessageActivity activity, MessageItem messageItem) {
        this.activity = activity;
        this.message = messageItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return ComposeMessageActivity.onMessageMenuItemClick(this.activity, item.getItemId(), this.message, item.getIntent());
    }
}
