package com.valnorel.android.external;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.InCallScreen;

import valnorel.AccountState;
import valnorel.CallException;
import valnorel.CallSlotManager;
import valnorel.CallUtils;
import valnorel.NumberLookupThread;
import valnorel.Phone;

/**
 * The pre-call step every dial goes through (dialer, contacts, call log, widget): the number comes
 * as a tel: or sip: address. It looks the number up, dials it through CallSlotManager on the chosen
 * account and opens the in-call screen. With no registered account it says so and places no call.
 */
public class PrePlaceCallActivity extends Activity {

	/** Extra: the id of the account to call from; without it the default account calls. */
	public static final String EXTRA_ACCOUNT_ID = "account_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		String number = data != null ? data.getSchemeSpecificPart() : null;
		CallSlotManager cm = CallSlotManager.getInstance();
		Phone phone = findPhone(cm, getIntent().getIntExtra(EXTRA_ACCOUNT_ID, -1));

		if (phone == null) {
			Toast.makeText(this, R.string.toast_no_account_to_dial, Toast.LENGTH_LONG).show();
		} else if (!CallUtils.isDialable(number)) {
			Toast.makeText(this, R.string.incall_error_no_phone_number_supplied, Toast.LENGTH_LONG).show();
		} else {
			new NumberLookupThread(this, number, (byte) 0).start();
			try {
				cm.dial(phone, number);
				startActivity(new Intent(this, InCallScreen.class));
			} catch (CallException e) {
				CallUtils.logException("PrePlaceCallActivity", e);
				Toast.makeText(this, R.string.incall_error_call_failed, Toast.LENGTH_LONG).show();
			}
		}
		finish();
	}

	/**
	 * The registered phone of the given account, else of the default account, else CallSlotManager's
	 * default phone; null when no account is registered.
	 */
	private static Phone findPhone(CallSlotManager cm, int accountId) {
		if (accountId < 0) {
			AccountState state = ValnorelApp.getInstance().callManager.getCurrentAccountState();
			if (state != null && state.getAccount() != null) {
				accountId = state.getAccount().getAccountId();
			}
		}
		for (Phone phone : cm.getAccounts()) {
			if (phone.getUserAgent().getAccountId() == accountId) {
				return phone;
			}
		}
		return cm.getDefaultAccount();
	}
}
