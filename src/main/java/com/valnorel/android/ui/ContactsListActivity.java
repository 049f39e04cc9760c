/*
 * Shows every contact phone number sorted by display name, and dials the number tapped. The cursor
 * is queried again on each onResume and handed to a SimpleCursorAdapter, whose two text lines show
 * the name and the number. onListItemClick reads the number back from that same cursor row.
 */
package com.valnorel.android.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.airtimesharing.android.app.R;

import valnorel.CallUtils;

/**
 * The contacts tab: the phone numbers of the contacts by name; a tap calls the number.
 */
public class ContactsListActivity extends ListActivity {

	/**
	 * The adapter maps indices 1 and 2, and onListItemClick reads index 2 as the number, so these
	 * entries must keep this order. The _ID column is here because cursor adapters require an _id
	 * column.
	 */
	private static final String[] PROJECTION = { ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		((TextView) getListView().getEmptyView()).setText(R.string.noMatchingContacts);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { PROJECTION[1], PROJECTION[2] },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		String number = cursor.getString(2);
		if (CallUtils.isDialable(number)) {
			startActivity(CallUtils.createDialIntent(number));
		}
	}
}
