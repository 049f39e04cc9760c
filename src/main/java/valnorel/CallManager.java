package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session registry: the state of every account the engine runs (by account id and by the
 * engine's user id), and which account calls go out from. Questions about calls go to the
 * call-slot manager, CallSlotManager, which holds each registered account's phone.
 */
public class CallManager {

	private static CallManager instance;

	private final ValnorelApp app;
	private final Map<Integer, AccountState> states = new LinkedHashMap<Integer, AccountState>();
	private int currentAccountId = -1;

	private CallManager(ValnorelApp app) {
		this.app = app;
	}

	/** The registry of the running application. */
	public static synchronized CallManager getInstance() {
		ValnorelApp app = ValnorelApp.getInstance();
		if (instance == null || instance.app != app) {
			if (instance != null) {
				instance.clear();
			}
			instance = new CallManager(app);
		}
		return instance;
	}

	private static CallSlotManager calls() {
		return CallSlotManager.getInstance();
	}

	// ---- sessions

	/** The session of the account, or null if the engine does not run it. */
	public synchronized AccountSession getSession(int accountId) {
		AccountState state = states.get(accountId);
		return state == null ? null : state.getSession();
	}

	public synchronized AccountState getAccountState(int accountId) {
		return states.get(accountId);
	}

	public synchronized AccountState getAccountStateByUserId(int userId) {
		for (AccountState state : states.values()) {
			if (state.getSession().getUserId() == userId) {
				return state;
			}
		}
		return null;
	}

	public synchronized List<AccountState> getAccountStates() {
		return new ArrayList<AccountState>(states.values());
	}

	synchronized void putAccountState(AccountState state) {
		states.put(state.getSession().getAccountId(), state);
	}

	synchronized void removeAccountState(int accountId) {
		states.remove(accountId);
		if (currentAccountId == accountId) {
			currentAccountId = -1;
		}
	}

	/** Forgets every session and takes their phones out of the call-slot manager. */
	synchronized void clear() {
		for (AccountState state : states.values()) {
			Phone phone = calls().getAccountByUserId(state.getSession().getUserId());
			if (phone != null) {
				calls().removeAccount(phone);
			}
		}
		states.clear();
		currentAccountId = -1;
	}

	/**
	 * The state of the account calls go out from: the one picked, else the one stored as default,
	 * else the first registered one, else the first one the engine runs; null if it runs none.
	 */
	public synchronized AccountState getCurrentAccountState() {
		AccountState picked = states.get(currentAccountId);
		if (picked != null) {
			return picked;
		}
		AccountState ready = null;
		for (AccountState state : states.values()) {
			if (state.getAccount() != null && state.getAccount().isDefault()) {
				return state;
			}
			if (ready == null
					&& state.getRegistrationInfo().getState() == RegistrationState.READY) {
				ready = state;
			}
		}
		if (ready != null) {
			return ready;
		}
		return states.isEmpty() ? null : states.values().iterator().next();
	}

	/**
	 * Makes the account the one calls go out from: its phone becomes the call-slot manager's
	 * default, and the store keeps the choice.
	 */
	public synchronized void setCurrentAccount(int accountId) {
		currentAccountId = accountId;
		AccountState state = states.get(accountId);
		if (state != null) {
			Phone phone = calls().getAccountByUserId(state.getSession().getUserId());
			if (phone != null) {
				calls().setDefaultAccount(phone);
			}
		}
		AccountStore.getInstance().setDefaultAccount(accountId);
	}

	// ---- calls

	public ManagerState getState() {
		return calls().getCallState();
	}

	/** Whether a call is talking or on hold. */
	public boolean hasActiveCall() {
		CallState state = calls().getForegroundState();
		return state == CallState.ACTIVE || state == CallState.HOLDING
				|| calls().hasBackgroundCall();
	}

	/** Whether a call waits on hold. */
	public boolean hasHeldCall() {
		return calls().hasBackgroundCall();
	}

	/** Whether an outgoing call is being dialled or rings at the far end. */
	public boolean hasDialingCall() {
		CallState state = calls().getForegroundState();
		return state == CallState.DIALING || state == CallState.ALERTING;
	}

	/** The call with the given id, or null. */
	public Call getCall(int callId) {
		CallGroup group = calls().findCallByConnectionId(callId);
		return group == null ? null : group.getConnectionByCallId(callId);
	}

	/** Whether the account of the engine's user has a call going on. */
	public boolean hasCall(int userId) {
		Phone phone = calls().getAccountByUserId(userId);
		return phone != null && phone.getState() != ManagerState.IDLE;
	}
}
