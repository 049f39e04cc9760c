/*
 * Shows one call-log entry named by the intent's data URI and lets the user dial its number back.
 * onResume reads the row each time the screen comes forward, and showCall fills the views from it.
 * showCall also stores the dialable number in the number field that onClick reads. lookupName puts
 * a contact's name in place of the number when the contacts provider has one. A missing URI, a
 * failed query or an empty result ends the screen with a toast.
 */
package com.valnorel.android.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.PhoneLookup;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airtimesharing.android.app.R;

import valnorel.BaseActivity;
import valnorel.CallUtils;

/**
 * The details of one call of the call log (intent data content://call_log/calls/<id>): who (the
 * contact's name when the number belongs to one), the number, incoming/outgoing/missed, when and
 * how long, and a button that calls the number back. A call that cannot be read shows a toast and
 * closes the screen.
 */
public class CallDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onResume reads the row by index (0 number, 1 date, 2 duration, 3 type), so any change to
     * this order must change those reads too.
     */
    private static final String[] CALL_PROJECTION = new String[] {
            Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE };

    /** The number the button calls; null for an unknown, private or payphone caller. */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_detail);
        setTitle(R.string.callDetailTitle);
        findViewById(R.id.call_detail_call_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The entry is read here rather than in onCreate, so the details are loaded again each
        // time the screen returns.
        Uri uri = getIntent().getData();
        Cursor cursor = uri == null ? null : getContentResolver().query(uri, CALL_PROJECTION, null, null, null);
        // A null cursor and a cursor with no row both end here; only a non-null cursor needs
        // closing.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(this, R.string.toast_call_detail_error, Toast.LENGTH_SHORT).show();
            // The return is needed because finish() does not stop this method, and the reads below
            // would otherwise run on a null or closed cursor.
            finish();
            return;
        }
        String logged = cursor.getString(0);
        long date = cursor.getLong(1);
        long duration = cursor.getLong(2);
        int type = cursor.getInt(3);
        cursor.close();
        showCall(logged, date, duration, type);
    }

    private void showCall(String logged, long date, long duration, int type) {
        TextView nameView = (TextView) findViewById(R.id.call_detail_name);
        TextView numberView = (TextView) findViewById(R.id.call_detail_number);
        Button callButton = (Button) findViewById(R.id.call_detail_call_button);

        // number is set again on every showCall, so a value from an earlier resume never outlives
        // an entry that is not dialable.
        if (CallUtils.isDialable(logged)) {
            number = logged;
            String name = lookupName(logged);
            String formatted = RecentCallsListActivity.formatPhoneNumber(logged);
            // With a contact match, the name is the headline and the formatted number shows
            // beneath it. Without one, the number becomes the headline and the second line is
            // hidden so the number does not appear twice.
            nameView.setText(name != null ? name : formatted);
            numberView.setText(formatted);
            numberView.setVisibility(name != null ? View.VISIBLE : View.GONE);
            callButton.setVisibility(View.VISIBLE);
            callButton.setContentDescription(getString(R.string.cont_desc_callback_to, formatted));
        } else {
            number = null;
            // The logged value is compared as a string: "-2" picks the private label, "-3" the
            // payphone label, and any other non-dialable value the unknown label.
            int label = "-2".equals(logged) ? R.string.private_num
                    : "-3".equals(logged) ? R.string.payphone : R.string.unknown;
            nameView.setText(label);
            numberView.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }

        TextView typeView = (TextView) findViewById(R.id.call_detail_type);
        ImageView typeIcon = (ImageView) findViewById(R.id.call_detail_type_icon);
        TextView durationView = (TextView) findViewById(R.id.call_detail_duration);
        // Every type other than incoming or outgoing gets the missed texts and icon. The duration
        // check below tests MISSED_TYPE alone, so those other types still show a duration.
        switch (type) {
            case Calls.INCOMING_TYPE:
                typeView.setText(R.string.type_incoming);
                typeIcon.setImageResource(R.drawable.ic_call_log_incoming);
                callButton.setText(R.string.callBack);
                break;
            case Calls.OUTGOING_TYPE:
                typeView.setText(R.string.type_outgoing);
                typeIcon.setImageResource(R.drawable.ic_call_log_outgoing);
                callButton.setText(R.string.callAgain);
                break;
            default:
                typeView.setText(R.string.type_missed);
                typeIcon.setImageResource(R.drawable.ic_call_log_missed);
                callButton.setText(R.string.returnCall);
                break;
        }
        if (type == Calls.MISSED_TYPE) {
            durationView.setVisibility(View.GONE);
        } else {
            // The duration is split into minutes and seconds, so 125 gives "2" and "5"; the
            // seconds are passed without padding.
            durationView.setText(getString(R.string.callDetailsDurationFormat,
                    String.valueOf(duration / 60), String.valueOf(duration % 60)));
            durationView.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.call_detail_date)).setText(DateUtils.formatDateTime(this, date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR));
    }

    /** The name of the contact that has the number, or null. */
    private String lookupName(String logged) {
        // The number is URI-encoded before it is appended to the filter URI. Column 1 is read
        // below, so this relies on the order of the projection array that RecentCallsListActivity
        // supplies.
        Cursor cursor = getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(logged)),
                RecentCallsListActivity.phoneLookupProjection, null, null, null);
        String name = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(1);
            }
            cursor.close();
        }
        return name;
    }

    /** The call-back button: dials the number as the call log does, if a call may start now. */
    @Override
    public void onClick(View v) {
        // number is null whenever showCall found the entry not dialable, and if
        // CallUtils.canDial(true) refuses, the tap does nothing.
        if (number != null && CallUtils.canDial(true)) {
            startActivity(CallUtils.createDialIntent(number));
        }
    }
}
