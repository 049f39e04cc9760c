package valnorel;

/**
 * A change of the user's presence status: the status before and after (NumberLookupService codes).
 */
public class PresenceChangedEvent {

	public final int oldStatus;
	public final int newStatus;

	public PresenceChangedEvent(int oldStatus, int newStatus) {
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}
}
