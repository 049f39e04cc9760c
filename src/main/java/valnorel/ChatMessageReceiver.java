package valnorel;

import android.content.Context;

/**
 * Receives the chat messages the engine delivers: each lands unread in the thread of its sender
 * (a new thread if there is none) and the chat screens are told.
 */
public final class ChatMessageReceiver {
    private ChatMessageReceiver() {
    }

    public static long onMessageReceived(Context context, String from, String text) {
        String number = CallUtils.normalizeNumber(from);
        long threadId = ConversationFactory.getOrCreateThreadId(context, number);
        MessageItem.store(context, threadId, number, text, MessageItem.TYPE_INCOMING, MessageItem.STATUS_NONE, false);
        ConversationChangeNotifier.getInstance().notifyConversationChanged(threadId, true);
        return threadId;
    }
}
