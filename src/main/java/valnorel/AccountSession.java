package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

/**
 * An account's running session with the engine: the account id, the user id the engine gave it,
 * whether it is active (registered or registering), whether an edit needs it to register again,
 * and the edits applied to it in place.
 */
public class AccountSession {

	private final int accountId;
	private final int userId;
	private boolean active;
	private boolean reregistrationRequired;
	private final Set<String> appliedKeys = new HashSet<String>();

	public AccountSession(int accountId, int userId) {
		this.accountId = accountId;
		this.userId = userId;
	}

	public int getAccountId() {
		return accountId;
	}

	/** The engine's id of this account's user agent. */
	public int getUserId() {
		return userId;
	}

	public synchronized boolean isActive() {
		return active;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	/** Whether a call of this account is going on (ringing, dialling, talking or held). */
	public boolean hasActiveCall(CallManager callManager) {
		return callManager.hasCall(userId);
	}

	public synchronized boolean isReregistrationRequired() {
		return reregistrationRequired;
	}

	public synchronized void setReregistrationRequired(boolean required) {
		this.reregistrationRequired = required;
	}

	/**
	 * Applies edits that need no new registration (codec order, ringtone, ...): the session takes
	 * the stored account again and hands it to the engine.
	 */
	public void applyModifiedKeys(Set<String> keys) {
		if (keys == null || keys.isEmpty()) {
			return;
		}
		AccountConfig account = AccountStore.getInstance().getAccount(accountId);
		if (account == null) {
			return;
		}
		try {
			ValnorelApp.getInstance().accountController.updateAccount(account);
			synchronized (this) {
				appliedKeys.addAll(keys);
			}
		} catch (CoreException e) {
			CallUtils.logException("AccountSession", e);
		}
	}

	/** The keys of the edits applied in place so far. */
	public synchronized Set<String> getAppliedKeys() {
		return new HashSet<String>(appliedKeys);
	}
}
