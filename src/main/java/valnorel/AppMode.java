package valnorel;

/**
 * What the app is doing: its normal state, or setting up an attended transfer while a call is up.
 */
public enum AppMode {
	NORMAL, ATTENDED_TRANSFER
}
