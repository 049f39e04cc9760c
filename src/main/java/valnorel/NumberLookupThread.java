/*
 * Thread that looks up a number for the account of the current call. Its run method does nothing
 * when there is no number or no current account; otherwise it calls NumberLookupService with that
 * account's id on this thread rather than on the caller's.
 */
package valnorel;

import com.valnorel.android.external.PrePlaceCallActivity;
import com.valnorel.android.phone.ValnorelApp;

public class NumberLookupThread extends Thread {
	final PrePlaceCallActivity placeCallActivity;

	private String number;

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	public NumberLookupThread(PrePlaceCallActivity placeCallActivity,
                              String number, byte b) {
		this(placeCallActivity, number);
	}

	private NumberLookupThread(PrePlaceCallActivity placeCallActivity,
                               String number) {
        this.placeCallActivity = placeCallActivity;
		this.number = number;
	}

	@Override
	public void run() {
		if (number != null) {
			AccountState accountState = ValnorelApp.getInstance().callManager.getCurrentAccountState();
			if (accountState != null && accountState.getAccount() != null) {
				int accountId = accountState.getAccount().getAccountId();
				NumberLookupService.getInstance().lookup(number, accountId);
			}
		}
	}
}
