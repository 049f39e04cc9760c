package valnorel;

/**
 * The app's side of the engine's call events: a call rings, or a call's state changed.
 */
public interface CallEventListener {

	void onIncomingCall(Call call);

	void onCallStateChanged(Call call);
}
