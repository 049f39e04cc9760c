package valnorel;

/**
 * Told when the user's presence status changes (NumberLookupService).
 */
public interface PresenceListener {
	void onPresenceChanged(PresenceChangedEvent event);
}
