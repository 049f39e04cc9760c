package valnorel;

/**
 * The state of an account's registration with its server, as the engine reports it.
 */
public enum RegistrationState {
	NOT_REGISTERED,
	REGISTERING,
	READY,
	REGISTRATION_FAILED
}
