/*
 * Builds a number from dialpad taps and starts a call with it. onCreate routes every button and
 * the status line to the single onClick, which tells them apart by view id. Any id that onClick
 * does not match is treated as a dialpad key, and that button's label text is appended to the
 * field. onResume fills in a number taken from ValnorelApp and updates the registration line.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.CallUtils;

/**
 * The dialer tab: a number field with the dialpad, a call button, and a line that tells whether an
 * account is registered; a tap on that line picks the calling account.
 */
public class Dialer extends Activity implements View.OnClickListener {

	private static final int[] DIGIT_BUTTONS = { R.id.dialpad_0, R.id.dialpad_1, R.id.dialpad_2,
			R.id.dialpad_3, R.id.dialpad_4, R.id.dialpad_5, R.id.dialpad_6, R.id.dialpad_7,
			R.id.dialpad_8, R.id.dialpad_9, R.id.dialpad_star, R.id.dialpad_pound };

	private EditText digits;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		digits = (EditText) findViewById(R.id.digits);
		status = (TextView) findViewById(R.id.dialer_status);
		for (int id : DIGIT_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.backspace).setOnClickListener(this);
		status.setOnClickListener(this);
		findViewById(R.id.call_button).setOnClickListener(this);
		findViewById(R.id.messages_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The number is fetched on each resume; a null leaves whatever the user typed in place.
		String number = ValnorelApp.getInstance().takeDialedNumber();
		if (number != null) {
			digits.setText(number);
			// Puts the cursor after the last digit so further key presses append.
			digits.setSelection(number.length());
		}
		status.setText(CallUtils.hasRegisteredAccount(false) ? R.string.dialer_label_ready
				: R.string.dialer_label_not_registered);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backspace) {
			// Removes only the last character, so "123" becomes "12"; an empty field stays as it
			// is.
			int length = digits.length();
			if (length > 0) {
				digits.getText().delete(length - 1, length);
			}
		} else if (id == R.id.dialer_status) {
			// The account line picks the account that calls go out from.
			startActivity(new Intent(this, AccountSelectionActivity.class)
					.putExtra("show_default_account", true).putExtra("show_account_status", true));
		} else if (id == R.id.call_button) {
			String number = digits.getText().toString();
			// A number that CallUtils.isDialable rejects leaves the screen unchanged, with no
			// message.
			if (CallUtils.isDialable(number)) {
				startActivity(CallUtils.createDialIntent(number));
			}
		} else if (id == R.id.messages_button) {
			startActivity(new android.content.Intent(this, com.valnorel.android.msg.ui.ConversationList.class));
		} else {
			digits.append(((TextView) v).getText());
		}
	}
}
