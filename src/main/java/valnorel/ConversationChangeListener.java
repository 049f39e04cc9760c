package valnorel;

/**
 * Told when a thread of the conversation store has changed (a message sent or received).
 */
public interface ConversationChangeListener {
    /** visible: whether the change is one the user should see (a new message). */
    void onConversationChanged(long threadId, boolean visible);
}
