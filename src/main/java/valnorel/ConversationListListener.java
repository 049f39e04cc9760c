package valnorel;

/**
 * Told by the conversation list adapter when the threads in the store have changed.
 */
public interface ConversationListListener {
    void onListChanged();
}
