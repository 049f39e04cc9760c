package valnorel;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The message being written in the chat screen: its text and the numbers typed for it. Sending
 * stores it in its thread and hands it to the engine through the chat account; it can be kept as
 * the thread's draft or discarded.
 */
public class WorkingMessage {
    private final Context context;
    private final ComposeActionListener listener;
    private List<String> workingRecipients = new ArrayList<String>();
    private String text = "";
    private boolean discarded;
    private long threadId;

    public WorkingMessage(Context context, ComposeActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setWorkingRecipients(List<String> numbers) {
        workingRecipients = numbers == null ? new ArrayList<String>() : numbers;
    }

    public List<String> getWorkingRecipients() {
        return workingRecipients;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        discarded = false;
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        return text.trim().length() > 0;
    }

    /** The thread the message was last sent or saved in. */
    public long getThreadId() {
        return threadId;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    /** Drops the text, and the draft stored for the thread. */
    public void discard() {
        if (threadId > 0) {
            ConversationFactory.setDraft(context, threadId, null);
        }
        text = "";
        discarded = true;
    }

    /** Keeps the text as the draft of the thread of these recipients. */
    public void saveDraft(RecipientSet recipients) {
        threadId = ConversationFactory.getOrCreateThreadId(context, recipients.getKey());
        ConversationFactory.setDraft(context, threadId, text);
    }

    /**
     * Stores the message in the thread of these recipients and hands it to the engine through the
     * chat account, once per number; it is marked sent when the engine took it for every number.
     */
    public void send(RecipientSet recipients, int accountId) {
        threadId = ConversationFactory.getOrCreateThreadId(context, recipients.getKey());
        Uri uri = MessageItem.store(context, threadId, recipients.getKey(), text, MessageItem.TYPE_OUTGOING,
                MessageItem.STATUS_SENDING, true);
        boolean delivered = true;
        for (String number : recipients.getNumbers()) {
            delivered &= CallEngine.getInstance().sendMessage(accountId, number, text);
        }
        MessageItem.setStatus(context, uri, delivered ? MessageItem.STATUS_SENT : MessageItem.STATUS_FAILED);
        ConversationFactory.setDraft(context, threadId, null);
        text = "";
        ConversationChangeNotifier.getInstance().notifyConversationChanged(threadId, false);
        listener.onComposeAction();
    }
}
