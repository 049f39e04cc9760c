package valnorel;

/**
 * Told when a recipient's contact data (name, photo, contact id) has been looked up again.
 */
public interface ContactListener {
    void onRecipientUpdated(Recipient recipient);
}
