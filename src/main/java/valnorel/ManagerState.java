package valnorel;

/**
 * The phone-wide call state: nothing, a call ringing, or a call up (off the hook).
 */
public enum ManagerState {
	IDLE, RINGING, OFFHOOK
}
