/*
 * STAND-IN for the native VoIP engine's account controller (SIP/IAX registration), which cannot be
 * had here. It keeps in Java what it is told: registering an account that has a host and a user
 * makes its registration READY, otherwise it fails; unregistering ends it. Each registered account
 * gets a session in CallManager and, while READY, a Phone in CallSlotManager. Every registration
 * change is broadcast as message 101 through MessageDispatcher.
 */
package valnorel;

import android.text.TextUtils;

/**
 * The engine's account controller: ValnorelApp.accountController.
 */
public class AccountController {

	/** The message id of a registration change. */
	public static final int MSG_REGISTRATION_CHANGED = 101;

	private int nextUserId = 1;

	/** Registers the account: READY when it has a host and a user, REGISTRATION_FAILED otherwise. */
	public synchronized void registerAccount(AccountConfig account) throws CoreException {
		if (account == null) {
			throw new CoreException("no account to register");
		}
		CallManager manager = CallManager.getInstance();
		AccountState state = manager.getAccountState(account.getAccountId());
		if (state == null) {
			state = new AccountState(account,
					new AccountSession(account.getAccountId(), nextUserId++));
			manager.putAccountState(state);
		} else {
			state.setAccount(account);
		}
		AccountSession session = state.getSession();
		session.setActive(true);
		session.setReregistrationRequired(false);

		boolean ready = !TextUtils.isEmpty(account.getHost())
				&& !TextUtils.isEmpty(account.getUsername());
		state.getRegistrationInfo().setState(
				ready ? RegistrationState.READY : RegistrationState.REGISTRATION_FAILED);
		if (ready) {
			addPhone(session);
		} else {
			removePhone(session);
		}
		notifyRegistration(state);
	}

	/** Gives a running account its new configuration. */
	public synchronized void updateAccount(AccountConfig account) throws CoreException {
		AccountState state = account == null ? null
				: CallManager.getInstance().getAccountState(account.getAccountId());
		if (state == null) {
			throw new CoreException("account is not running: "
					+ (account == null ? null : account.getAccountId()));
		}
		state.setAccount(account);
	}

	/**
	 * Ends the account's registration; its session stays, inactive.
	 *
	 * @param releaseMedia whether the account's phone leaves the call-slot manager and its media
	 *        are released
	 * @param notify whether the change is broadcast (message 101)
	 */
	public synchronized void unregisterAccount(AccountConfig account, boolean releaseMedia,
			boolean notify) {
		AccountState state = CallManager.getInstance().getAccountState(account.getAccountId());
		if (state == null) {
			return;
		}
		state.getSession().setActive(false);
		state.getRegistrationInfo().setState(RegistrationState.NOT_REGISTERED);
		if (releaseMedia) {
			removePhone(state.getSession());
		}
		if (notify) {
			notifyRegistration(state);
		}
	}

	/** Unregisters the account and forgets its session. */
	public synchronized void removeAccount(AccountConfig account, boolean releaseMedia,
			boolean notify) {
		unregisterAccount(account, releaseMedia, notify);
		CallManager.getInstance().removeAccountState(account.getAccountId());
	}

	/**
	 * Switches the account between active and inactive: an active account is marked inactive in the
	 * store and unregistered; an inactive one is marked active and registered.
	 */
	public synchronized void setAccountActive(AccountConfig account) {
		boolean active = !account.isActive();
		AccountStore.getInstance().setAccountActive(account.getAccountId(), active);
		account.setActive(active);
		if (active) {
			try {
				registerAccount(account);
			} catch (CoreException e) {
				CallUtils.logException("AccountController", e);
			}
		} else if (CallManager.getInstance().getSession(account.getAccountId()) != null) {
			unregisterAccount(account, true, true);
		} else {
			notifyRegistration(null);
		}
	}

	/** Stops the engine's accounts: every registration ends and every session is forgotten. */
	public synchronized void stop() {
		CallManager manager = CallManager.getInstance();
		for (AccountState state : manager.getAccountStates()) {
			removeAccount(state.getAccount(), true, false);
		}
		notifyRegistration(null);
	}

	/*
	 * The call side: a READY account's phone joins the call-slot manager, so calls can go out from
	 * it and ring on it; it leaves when the registration ends.
	 */
	private void addPhone(AccountSession session) {
		CallSlotManager calls = CallSlotManager.getInstance();
		if (calls.getAccountByUserId(session.getUserId()) == null) {
			calls.addAccount(new Phone(new UserAgent(session.getAccountId(), session.getUserId())));
		}
	}

	private void removePhone(AccountSession session) {
		CallSlotManager calls = CallSlotManager.getInstance();
		Phone phone = calls.getAccountByUserId(session.getUserId());
		if (phone != null) {
			calls.removeAccount(phone);
			phone.getUserAgent().stop();
			phone.getUserAgent().release();
		}
	}

	private static void notifyRegistration(AccountState state) {
		MessageDispatcher.getInstance().dispatchMessage(MSG_REGISTRATION_CHANGED, state);
	}
}
