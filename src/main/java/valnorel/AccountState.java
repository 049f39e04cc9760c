package valnorel;

/**
 * The state of one account in the session registry (CallManager): the account as the engine runs
 * it, its session and its registration.
 */
public class AccountState {

	private AccountConfig account;
	private final AccountSession session;
	private final RegistrationInfo registrationInfo = new RegistrationInfo();

	public AccountState(AccountConfig account, AccountSession session) {
		this.account = account;
		this.session = session;
	}

	public synchronized AccountConfig getAccount() {
		return account;
	}

	/** The account's running configuration, replaced when the account is updated. */
	public synchronized void setAccount(AccountConfig account) {
		this.account = account;
	}

	public AccountSession getSession() {
		return session;
	}

	public RegistrationInfo getRegistrationInfo() {
		return registrationInfo;
	}
}
