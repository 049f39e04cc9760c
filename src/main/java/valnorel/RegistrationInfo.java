package valnorel;

/**
 * What the engine last reported about an account's registration: its state.
 */
public class RegistrationInfo {

	private RegistrationState state = RegistrationState.NOT_REGISTERED;

	public synchronized RegistrationState getState() {
		return state;
	}

	public synchronized void setState(RegistrationState state) {
		this.state = state;
	}
}
