/*
 * STAND-IN for the native VoIP engine's call information record, which cannot be had here. It
 * answers from the Java Call it describes: the engine's id, the other party, the direction, the
 * codec and the current state.
 */
package valnorel;

/**
 * What the engine knows about one call: passed to the recorder and written to the log.
 */
public class CallData {

	private final Call call;

	CallData(Call call) {
		this.call = call;
	}

	public int getId() {
		return call.getId();
	}

	public String getNumber() {
		return call.getNumber();
	}

	public boolean isIncoming() {
		return call.isIncoming();
	}

	public String getCodec() {
		return call.getCodec();
	}

	public CallState getState() {
		return call.getState();
	}

	@Override
	public String toString() {
		return "call " + call.getId() + (call.isIncoming() ? " from " : " to ") + call.getNumber()
				+ " " + call.getState();
	}
}
