/*
 * Looks up one call log row by the id passed in the intent and fills the number and duration views
 * from it. When no row matches, the views keep the layout's own text.
 */
package com.valnorel.android.external;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

/**
 * Shown after a call: the number and length of the call that ended, read from its call log entry
 * (extra call_end_activity_caller_id).
 */
public class CallEndActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_end);
		setTitle(R.string.card_title_call_ended);
		// A missing extra gives 0, which the query then matches against _ID like any other id.
		int id = getIntent().getIntExtra("call_end_activity_caller_id", 0);
		Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DURATION }, CallLog.Calls._ID + " = ?",
				new String[] { String.valueOf(id) }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				((TextView) findViewById(R.id.call_end_number)).setText(c.getString(0));
				((TextView) findViewById(R.id.call_end_duration)).setText(DateUtils.formatElapsedTime(c.getLong(1)));
			}
			c.close();
		}
	}
}
