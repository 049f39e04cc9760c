package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

/**
 * Switches the chat screen to a stored thread: its recipients in the header, the recipients field
 * hidden, its messages loaded.
 */
public final class ComposeLauncher {
    private ComposeLauncher() {
    }

    public static void openThread(ComposeMessageActivity activity, long threadId) {
        String key = ConversationFactory.getRecipientKey(activity, threadId);
        if (key == null) {
            return;
        }
        ComposeMessageActivity.showThread(activity, threadId, RecipientSet.fromKey(key, true));
    }
}
