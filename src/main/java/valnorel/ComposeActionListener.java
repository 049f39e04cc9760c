package valnorel;

/**
 * Told by the working message when it has been sent (stored and handed to the engine).
 */
public interface ComposeActionListener {
    void onComposeAction();
}
