package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.ui.RecentCallsListActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The call log screen's list adapter: one row per call of the query cursor (columns as in
 * RecentCallsListActivity.callLogProjection: 0 id, 1 number, 2 date, 4 type, 5-7 the log's cached
 * name, number type and label). Names come from the contacts, looked up in the background once
 * per number through CallLogQueryHandler and kept in contactCache; until a number's lookup is
 * back, the log's cached name stands in. A change of the call log restarts the screen's query.
 */
public class CallLogAdapter extends ResourceCursorAdapter {

	private static final int COLUMN_NUMBER = 1;
	private static final int COLUMN_DATE = 2;
	private static final int COLUMN_TYPE = 4;
	private static final int COLUMN_CACHED_NAME = 5;
	private static final int COLUMN_CACHED_NUMBER_TYPE = 6;
	private static final int COLUMN_CACHED_NUMBER_LABEL = 7;

	/** Contacts found per logged number; ContactEntry.UNKNOWN when no contact has it. */
	public final HashMap<String, ContactEntry> contactCache = new HashMap<String, ContactEntry>();

	/**
	 * The cursor whose numbers have been sent for lookup; when the bound cursor differs (a new
	 * query result, or null after a resume or release), its numbers are sent again.
	 */
	public Cursor pendingCursor;

	private final RecentCallsListActivity activity;
	private final CallLogQueryHandler lookupHandler;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};
	private boolean loading;

	public CallLogAdapter(RecentCallsListActivity activity) {
		super(activity, R.layout.recent_calls_list_item, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.activity = activity;
		this.lookupHandler = new CallLogQueryHandler(activity);
	}

	/** While a query runs the list counts as not empty, so the empty text does not flash. */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean isEmpty() {
		return !loading && super.isEmpty();
	}

	/** Forgets the names looked up so far; they are looked up again on the next bind. */
	public void clearCache() {
		contactCache.clear();
	}

	/** Stops the lookups still queued; the next bind sends them again. */
	public void release() {
		lookupHandler.cancelOperation(CallLogQueryHandler.LOOKUP_TOKEN);
		handler.removeCallbacks(redraw);
		pendingCursor = null;
	}

	@Override
	protected void onContentChanged() {
		RecentCallsListActivity.requestCallLogRefresh(activity);
	}

	/** The contact of a number, from the cache or else looked up now. */
	public ContactEntry findContact(String number) {
		ContactEntry contact = contactCache.get(number);
		if (contact == null) {
			contact = ContactEntry.UNKNOWN;
			if (!TextUtils.isEmpty(number)) {
				Cursor cursor = activity.getContentResolver().query(lookupUri(number),
						RecentCallsListActivity.phoneLookupProjection, null, null, null);
				contact = toContact(cursor);
			}
			contactCache.put(number, contact);
		}
		return contact;
	}

	/** A background lookup is back (CallLogQueryHandler): cache it and redraw the rows. */
	void onContactFound(String number, Cursor cursor) {
		contactCache.put(number, toContact(cursor));
		handler.removeCallbacks(redraw);
		handler.post(redraw);
	}

	private static Uri lookupUri(String number) {
		return Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	}

	/** Reads the first row of a phoneLookupProjection cursor and closes it. */
	private static ContactEntry toContact(Cursor cursor) {
		ContactEntry contact = ContactEntry.UNKNOWN;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contact = new ContactEntry();
				contact.contactId = cursor.getLong(0);
				contact.name = cursor.getString(1);
				contact.type = cursor.getInt(2);
				contact.label = cursor.getString(3);
				contact.storedNumber = cursor.getString(4);
			}
			cursor.close();
		}
		return contact;
	}

	/** The call log's markers -1, -2, -3 name no number: unknown, private, payphone. */
	private static boolean isSpecialNumber(String number) {
		return "-1".equals(number) || "-2".equals(number) || "-3".equals(number);
	}

	/** Sends each uncached number of the cursor for lookup once, keeping the cursor's row. */
	private void requestLookups(Cursor cursor) {
		int position = cursor.getPosition();
		Set<String> numbers = new HashSet<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String number = cursor.getString(COLUMN_NUMBER);
			if (!TextUtils.isEmpty(number) && !isSpecialNumber(number) && !contactCache.containsKey(number)
					&& numbers.add(number)) {
				lookupHandler.startQuery(CallLogQueryHandler.LOOKUP_TOKEN, number, lookupUri(number),
						RecentCallsListActivity.phoneLookupProjection, null, null, null);
			}
		}
		cursor.moveToPosition(position);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (pendingCursor != getCursor()) {
			pendingCursor = getCursor();
			requestLookups(cursor);
		}

		String number = cursor.getString(COLUMN_NUMBER);
		String displayNumber;
		if ("-1".equals(number)) {
			displayNumber = context.getString(R.string.unknown);
		} else if ("-2".equals(number)) {
			displayNumber = context.getString(R.string.private_num);
		} else if ("-3".equals(number)) {
			displayNumber = context.getString(R.string.payphone);
		} else {
			displayNumber = RecentCallsListActivity.formatPhoneNumber(number);
		}

		String name = null;
		int numberType = 0;
		String numberLabel = null;
		ContactEntry contact = contactCache.get(number);
		if (contact == null) {
			name = cursor.getString(COLUMN_CACHED_NAME);
			numberType = cursor.getInt(COLUMN_CACHED_NUMBER_TYPE);
			numberLabel = cursor.getString(COLUMN_CACHED_NUMBER_LABEL);
		} else if (contact != ContactEntry.UNKNOWN) {
			name = contact.name;
			numberType = contact.type;
			numberLabel = contact.label;
		}

		TextView line1 = (TextView) view.findViewById(R.id.line1);
		TextView labelView = (TextView) view.findViewById(R.id.label);
		TextView numberView = (TextView) view.findViewById(R.id.number);
		if (!TextUtils.isEmpty(name)) {
			line1.setText(name);
			labelView.setText(Phone.getTypeLabel(context.getResources(), numberType, numberLabel));
			labelView.setVisibility(View.VISIBLE);
			numberView.setText(displayNumber);
			numberView.setVisibility(View.VISIBLE);
		} else {
			line1.setText(displayNumber);
			labelView.setVisibility(View.GONE);
			numberView.setVisibility(View.GONE);
		}

		TextView dateView = (TextView) view.findViewById(R.id.date);
		dateView.setText(DateUtils.getRelativeTimeSpanString(cursor.getLong(COLUMN_DATE),
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

		ImageView icon = (ImageView) view.findViewById(R.id.call_type_icon);
		switch (cursor.getInt(COLUMN_TYPE)) {
			case Calls.INCOMING_TYPE:
				icon.setImageResource(R.drawable.ic_call_log_incoming);
				icon.setContentDescription(context.getString(R.string.cont_desc_incoming_call));
				break;
			case Calls.OUTGOING_TYPE:
				icon.setImageResource(R.drawable.ic_call_log_outgoing);
				icon.setContentDescription(context.getString(R.string.cont_desc_outgoing_call));
				break;
			case Calls.MISSED_TYPE:
				icon.setImageResource(R.drawable.ic_call_log_missed);
				icon.setContentDescription(context.getString(R.string.cont_desc_missed_call));
				break;
			default:
				icon.setImageDrawable(null);
				icon.setContentDescription(null);
				break;
		}
	}
}
