package valnorel;

/**
 * Whether the SIP stack runs: the engine has been started and not stopped since.
 */
public final class SipServiceState {

	private static final SipServiceState instance = new SipServiceState();

	private SipServiceState() {
	}

	public static SipServiceState getInstance() {
		return instance;
	}

	public boolean isStarted() {
		return CallEngine.getInstance().isStarted();
	}
}
