/*
 * STAND-IN for the native VoIP engine's per-account call tracking, which cannot be had here. It
 * owns a Phone's three call slots (ringing, foreground, background) and hangs up a whole slot.
 */
package valnorel;

/**
 * The call slots of one Phone.
 */
public class CallTracker {

	private final Phone phone;
	final CallGroup ringingCall;
	final CallGroup foregroundCall;
	final CallGroup backgroundCall;

	CallTracker(Phone phone) {
		this.phone = phone;
		ringingCall = new CallGroup(this);
		foregroundCall = new CallGroup(this);
		backgroundCall = new CallGroup(this);
		ringingCall.setAccount(phone);
		foregroundCall.setAccount(phone);
		backgroundCall.setAccount(phone);
	}

	/** Ends every leg of the slot; the emptied slot goes back to IDLE. */
	public void hangup(CallGroup group) throws CallException {
		if (!group.hasConnections()) {
			throw new CallException("no call to hang up");
		}
		Call[] legs = group.getConnections().toArray(new Call[0]);
		group.disconnectAll();
		group.markDisconnected();
		group.removeFinishedConnections();
		for (Call leg : legs) {
			phone.notifyChanged(leg);
		}
	}
}
