/*
 * STAND-IN for the native VoIP engine's phone (the call side of one registered account), which
 * cannot be had here. It keeps its calls in Java: a dialled number goes out as the account's number
 * rewriting makes it and becomes a call that its far end answers (ACTIVE), on the first codec of
 * the account that is on; hold switches the active and the held call (HOLDING/ACTIVE); DTMF digits and
 * transfers are recorded on the calls; a hang-up ends a call (DISCONNECTED). ringIncomingCall is the
 * far end's part, for the launch class and tests only. Every change is reported to the app's
 * CallEventListener.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

/**
 * One registered account's phone, added to CallSlotManager.
 */
public class Phone {

	private static CallEventListener listener;

	private final UserAgent userAgent;
	private final CallTracker tracker;
	private final List<Call> calls = new ArrayList<Call>();

	public Phone(UserAgent userAgent) {
		this.userAgent = userAgent;
		this.tracker = new CallTracker(this);
	}

	/** The app's receiver of call events (one for all phones). */
	public static void setCallEventListener(CallEventListener callEventListener) {
		listener = callEventListener;
	}

	public UserAgent getUserAgent() {
		return userAgent;
	}

	public CallGroup getForegroundCall() {
		return tracker.foregroundCall;
	}

	public CallGroup getBackgroundCall() {
		return tracker.backgroundCall;
	}

	public CallGroup getRingingCall() {
		return tracker.ringingCall;
	}

	public synchronized ManagerState getState() {
		if (!tracker.ringingCall.isDead()) {
			return ManagerState.RINGING;
		}
		if (!tracker.foregroundCall.isDead() || !tracker.backgroundCall.isDead()) {
			return ManagerState.OFFHOOK;
		}
		return ManagerState.IDLE;
	}

	/** Drops ended legs from the slots. */
	public synchronized void cleanUp() {
		tracker.ringingCall.removeFinishedConnections();
		tracker.foregroundCall.removeFinishedConnections();
		tracker.backgroundCall.removeFinishedConnections();
	}

	/** Every call this phone placed or received, oldest first. */
	public synchronized List<Call> getCalls() {
		return new ArrayList<Call>(calls);
	}

	/** Places a call; an active call is put on hold first. The far end answers at once. */
	public Call dial(String number) throws CallException {
		Call call;
		synchronized (this) {
			if (userAgent.isReleased()) {
				throw new CallException("account released");
			}
			if (!tracker.foregroundCall.isDead() && !tracker.backgroundCall.isDead()) {
				throw new CallException("a call is up and another one is held");
			}
			if (!tracker.foregroundCall.isDead()) {
				move(tracker.foregroundCall, tracker.backgroundCall, CallState.HOLDING);
			}
			call = new Call(this, rewrite(number, account()), false, CallState.ACTIVE);
			calls.add(call);
			tracker.foregroundCall.addConnectionWithId(call, CallState.ACTIVE, call.getId());
		}
		notifyChanged(call);
		return call;
	}

	/** Takes the ringing call; an active call is put on hold first. */
	public void answer() throws CallException {
		List<Call> answered;
		synchronized (this) {
			if (tracker.ringingCall.isDead()) {
				throw new CallException("no ringing call");
			}
			if (!tracker.foregroundCall.isDead()) {
				if (!tracker.backgroundCall.isDead()) {
					throw new CallException("a call is up and another one is held");
				}
				move(tracker.foregroundCall, tracker.backgroundCall, CallState.HOLDING);
			}
			answered = new ArrayList<Call>(tracker.ringingCall.getConnections());
			move(tracker.ringingCall, tracker.foregroundCall, CallState.ACTIVE);
		}
		for (Call call : answered) {
			notifyChanged(call);
		}
	}

	/** Ends one leg. */
	public void hangUpConnection(Call call) throws CallException {
		synchronized (this) {
			if (call == null || !call.getState().isAlive()) {
				throw new CallException("no such call");
			}
			call.disconnect();
			cleanUp();
		}
		notifyChanged(call);
	}

	/** Hands the party of one call over to the party of another; both legs end here. */
	public void transfer(Call call, Call target) throws CallException {
		synchronized (this) {
			if (call == null || target == null || !call.getState().isAlive()
					|| !target.getState().isAlive()) {
				throw new CallException("transfer needs two calls");
			}
			call.setTransferTarget(target.getNumber());
			call.disconnect();
			target.disconnect();
			cleanUp();
		}
		notifyChanged(call);
		notifyChanged(target);
	}

	/** Makes the given held call the active one; the active call goes on hold. */
	public void bringToForeground(Call call) throws CallException {
		synchronized (this) {
			if (!tracker.backgroundCall.getConnections().contains(call)) {
				throw new CallException("call is not held");
			}
			switchHoldingAndActive();
		}
		notifyChanged(call);
	}

	/** Hold or resume: the active call goes on hold and the held one, if any, becomes active. */
	public void hold() {
		List<Call> changed;
		synchronized (this) {
			changed = new ArrayList<Call>(tracker.foregroundCall.getConnections());
			changed.addAll(tracker.backgroundCall.getConnections());
			switchHoldingAndActive();
		}
		for (Call call : changed) {
			notifyChanged(call);
		}
	}

	/** Sends one DTMF digit on the active call. */
	public synchronized void sendDtmf(char digit) {
		Call call = tracker.foregroundCall.getEarliestConnection();
		if (call != null) {
			call.addDtmf(digit);
		}
	}

	public synchronized void sendDigits(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			sendDtmf(digits.charAt(i));
		}
	}

	/**
	 * The far end's part (launch class and tests): a call from the number rings on this phone,
	 * waiting if another call is up. A phone already ringing refuses it (busy).
	 */
	public Call ringIncomingCall(String number) {
		Call call;
		synchronized (this) {
			boolean inCall = !tracker.foregroundCall.isDead() || !tracker.backgroundCall.isDead();
			call = new Call(this, number, true, inCall ? CallState.WAITING : CallState.INCOMING);
			calls.add(call);
			if (!tracker.ringingCall.isDead()) {
				call.disconnect();
				return call;
			}
			tracker.ringingCall.addConnectionWithId(call, call.getState(), call.getId());
		}
		CallEventListener l = listener;
		if (l != null) {
			l.onIncomingCall(call);
		}
		return call;
	}

	/** The account as the engine was last told it (registered or updated), or null. */
	private AccountConfig account() {
		AccountState state = CallManager.getInstance().getAccountState(userAgent.getAccountId());
		return state == null ? null : state.getAccount();
	}

	/** The name of the account's first codec that is on, or null if none is. */
	String firstCodec() {
		AccountConfig account = account();
		if (account != null && account.getCodecList() != null) {
			for (Codec codec : account.getCodecList()) {
				if (codec.enabled) {
					return ((CodecEntry) codec).name;
				}
			}
		}
		return null;
	}

	/**
	 * The number as the account's rule sends it: the characters to strip removed, and a national
	 * number (a leading 0, not already starting with the prefix or +) made the prefix, the
	 * country's calling code and the number without its 0, when rewriting is on for a country.
	 */
	static String rewrite(String number, AccountConfig account) {
		NumberRewritingConfig rule = account == null ? null : account.getNumberRewriting();
		if (rule == null) {
			return number;
		}
		if (rule.isStripDialCharactersEnabled() && rule.getCharactersToStrip() != null) {
			StringBuilder kept = new StringBuilder();
			for (char c : number.toCharArray()) {
				if (rule.getCharactersToStrip().indexOf(c) < 0) {
					kept.append(c);
				}
			}
			number = kept.toString();
		}
		String prefix = rule.getNumberRewritingPrefix() == null ? "" : rule.getNumberRewritingPrefix();
		String code = CountryCodes.getInstance().getCallingCode(rule.getNumberRewritingCountry());
		if (rule.isNumberRewritingEnabled() && !code.isEmpty() && number.startsWith("0")
				&& !number.startsWith(prefix) && !number.startsWith("+")) {
			number = prefix + code.substring(1) + number.substring(1);
		}
		return number;
	}

	private void switchHoldingAndActive() {
		List<Call> active = new ArrayList<Call>(tracker.foregroundCall.getConnections());
		List<Call> held = new ArrayList<Call>(tracker.backgroundCall.getConnections());
		tracker.foregroundCall.getConnections().clear();
		tracker.foregroundCall.setState(CallState.IDLE);
		tracker.backgroundCall.getConnections().clear();
		tracker.backgroundCall.setState(CallState.IDLE);
		for (Call call : held) {
			call.state = CallState.ACTIVE;
			tracker.foregroundCall.addConnection(call, CallState.ACTIVE);
		}
		for (Call call : active) {
			call.state = CallState.HOLDING;
			tracker.backgroundCall.addConnection(call, CallState.HOLDING);
		}
	}

	private static void move(CallGroup from, CallGroup to, CallState state) {
		for (Call call : from.getConnections()) {
			call.state = state;
			to.addConnection(call, state);
		}
		from.getConnections().clear();
		from.setState(CallState.IDLE);
	}

	void notifyChanged(Call call) {
		CallEventListener l = listener;
		if (l != null) {
			l.onCallStateChanged(call);
		}
	}

	@Override
	public String toString() {
		return "Phone(" + userAgent + ")";
	}
}
