/*
 * STAND-IN for the native VoIP engine's user agent (the media side of one registered account),
 * which cannot be had here. It keeps the account and user ids it is given and whether its media
 * were stopped and released.
 */
package valnorel;

/**
 * The engine's user agent of one registered account.
 */
public class UserAgent {

	private final int accountId;
	private final int userId;
	private boolean stopped;
	private boolean released;

	public UserAgent(int accountId, int userId) {
		this.accountId = accountId;
		this.userId = userId;
	}

	public int getAccountId() {
		return accountId;
	}

	public int getUserId() {
		return userId;
	}

	/** Stops the media streams. */
	public synchronized void stop() {
		stopped = true;
	}

	/** Frees the media resources; a released agent carries no more calls. */
	public synchronized void release() {
		released = true;
	}

	public synchronized boolean isStopped() {
		return stopped;
	}

	public synchronized boolean isReleased() {
		return released;
	}

	@Override
	public String toString() {
		return "UserAgent(account " + accountId + ", user " + userId + ")";
	}
}
