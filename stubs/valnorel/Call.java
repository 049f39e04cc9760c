/*
 * STAND-IN for one call leg of the native VoIP engine, which cannot be had here. It keeps in Java
 * the number, direction, codec and state the engine would report, the DTMF digits sent on it and the
 * party it was transferred to.
 */
package valnorel;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call leg (a connection) on a Phone.
 */
public class Call {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	private final int id;
	private int callId;
	private final long createTime;
	private final Phone phone;
	private final String number;
	private final boolean incoming;
	private final String codec;
	private final StringBuilder dtmfDigits = new StringBuilder();
	private String transferTarget;
	CallState state;

	Call(Phone phone, String number, boolean incoming, CallState state) {
		this.id = nextId.getAndIncrement();
		this.callId = id;
		this.createTime = System.currentTimeMillis();
		this.phone = phone;
		this.number = number;
		this.incoming = incoming;
		this.state = state;
		this.codec = phone.firstCodec();
	}

	/** The engine's id of the call. */
	public int getId() {
		return id;
	}

	/** The id the call groups know the call by; the engine's id until set otherwise. */
	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public synchronized CallState getState() {
		return state;
	}

	public CallData getInfo() {
		return new CallData(this);
	}

	public Phone getPhone() {
		return phone;
	}

	/** The other party's number. */
	public String getNumber() {
		return number;
	}

	public boolean isIncoming() {
		return incoming;
	}

	/** The name of the codec the call's media use, or null if the account has none on. */
	public String getCodec() {
		return codec;
	}

	/** Ends the leg at the engine. */
	public synchronized void disconnect() {
		state = CallState.DISCONNECTED;
	}

	synchronized void addDtmf(char digit) {
		dtmfDigits.append(digit);
	}

	/** The DTMF digits the engine sent on this call, in order. */
	public synchronized String getDtmfDigits() {
		return dtmfDigits.toString();
	}

	synchronized void setTransferTarget(String target) {
		transferTarget = target;
	}

	/** The number this call was transferred to, or null. */
	public synchronized String getTransferTarget() {
		return transferTarget;
	}

	@Override
	public String toString() {
		return "Call(" + id + ", " + number + ", " + getState() + ")";
	}
}
